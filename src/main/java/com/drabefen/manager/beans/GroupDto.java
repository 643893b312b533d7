package com.drabefen.manager.beans;

import java.util.List;

/**
 * The user's contact groups: {result:[{id, name, type}]}, type "Group", "External" or
 * "Collection" (the favourites).
 */
public class GroupDto {
    private List<GroupInfo> result;

    public List<GroupInfo> getResult() {
        return result;
    }

    public static class GroupInfo {
        private long id;
        private String name;
        /**
         * Holds "Group", "External" or "Collection"; only "Collection" marks the favourites group.
         */
        private String type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}

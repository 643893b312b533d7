package com.drabefen.manager.beans;

import java.util.ArrayList;

/**
 * Company department tree: {code, result:{depId, depName, subDepartments:[...]}}; code 20822 means
 * the company has no contacts.
 */
public class DepartmentResultDto {
    /**
     * Compare with 20822 before walking result, which is the root department of the tree.
     */
    private int code;
    private SubDepartments result;

    public int getCode() {
        return code;
    }

    public SubDepartments getResult() {
        return result;
    }

    /**
     * One department with its sub-departments; currentDepartmentNumber is the member count shown.
     */
    public static class SubDepartments {
        private int depId;
        private String depName;
        /**
         * Nothing here sets a default, so callers walking the tree should treat null as no
         * sub-departments.
         */
        private ArrayList<SubDepartments> subDepartments;
        private int currentDepartmentNumber;

        public int getDepId() {
            return depId;
        }

        public String getDepName() {
            return depName;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public ArrayList<SubDepartments> getSubDepartments() {
            return subDepartments;
        }

        public int getCurrentDepartmentNumber() {
            return currentDepartmentNumber;
        }

        /**
         * One of only two setters, so the shown member count can be changed after the tree is
         * read.
         */
        public void setCurrentDepartmentNumber(int currentDepartmentNumber) {
            this.currentDepartmentNumber = currentDepartmentNumber;
        }
    }
}

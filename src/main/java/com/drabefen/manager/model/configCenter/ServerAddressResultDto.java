/*
 * Holds the parsed service-address answer as plain fields read through getters. Each Result pairs
 * one service type with its list of Address entries, and each Address holds one url.
 */
package com.drabefen.manager.model.configCenter;

import java.util.List;

/**
 * Config centre's service addresses: {result:[{type, addresses:[{url}]}]}, one entry per service
 * type (OAUTH_GET_TOKEN, FSP_ACCESS, ANALYSIS_POST_EVENT, ...).
 */
public class ServerAddressResultDto {
    /**
     * Stays null unless the parsed answer set it.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String type;
        private List<Address> addresses;

        public String getType() {
            return type;
        }

        public List<Address> getAddresses() {
            return addresses;
        }
    }

    public static class Address {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

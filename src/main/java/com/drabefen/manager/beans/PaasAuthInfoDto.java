package com.drabefen.manager.beans;

/**
 * PaaS (online server) authorisation: {result:{appId, token, exclusionGroup:{terminalAndroid}}};
 * terminalAndroid is the terminal group that cannot be online together with this phone.
 */
public class PaasAuthInfoDto {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String appId;
        private String token;
        /**
         * Nothing here initialises this field, so guard against null before reading
         * terminalAndroid.
         */
        private ExclusionGroup exclusionGroup;

        public String getAppId() {
            return appId;
        }

        public String getToken() {
            return token;
        }

        public ExclusionGroup getExclusionGroup() {
            return exclusionGroup;
        }
    }

    public static class ExclusionGroup {
        /**
         * Id of the terminal group that cannot be online together with this phone.
         */
        private int terminalAndroid;

        public int getTerminalAndroid() {
            return terminalAndroid;
        }
    }
}

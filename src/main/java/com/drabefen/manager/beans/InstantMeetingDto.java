package com.drabefen.manager.beans;

/**
 * Answer to creating an instant meeting: {code, result:{inviteCode}}; code 1 created, 20820 the
 * service must be bought first.
 */
public class InstantMeetingDto {
    /**
     * Read the invite code only when this is 1; 20820 means the service must be bought first.
     */
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String inviteCode;

        public String getInviteCode() {
            return inviteCode;
        }
    }
}

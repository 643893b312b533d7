/*
 * Carries an online meeting invitation between the app and the native online manager. It is filled
 * in before OnlineManager.inviteUsers and arrives with onInviteIncome. From Java, the meeting
 * fields can only be set, except the invite code, which can also be read.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Content of an online meeting invitation: who invites, and the meeting (invite code) to join.
 */
public class InviteData {

    /**
     * Created with the object and never replaced, so getInviter never returns null and callers
     * fill the inviter in place through its setters.
     */
    private Inviter inviter = new Inviter();
    private boolean force;
    /**
     * Boxed, so unlike the primitive ids it can be left null.
     */
    private Integer roomCompanyId;
    private long meetingId;
    private long inviteCode;

    public Inviter getInviter() {
        return inviter;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setRoomCompanyId(Integer roomCompanyId) {
        this.roomCompanyId = roomCompanyId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public long getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(long inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * The user who sends the invitation.
     */
    public static class Inviter {
        private long userId;
        private String userName;
        private String terminal;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }
    }
}

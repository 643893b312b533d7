package com.drabefen.manager.beans;

import java.io.Serializable;

/**
 * A colleague from the company contacts: id, names, department, phone and e-mail, and the
 * presence (meeting state) that the online server reports for it.
 */
public class CompanyUserInfo implements Serializable {
    /**
     * Kept fixed so instances serialised before a compatible field change still read back.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String userName;
    private String displayName;
    private int depId;
    private String mobile;
    private String email;
    /**
     * Presence: 0 offline, 1 online, 2 busy in a meeting.
     */
    private int meetingState;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDepId() {
        return depId;
    }

    public int getMeetingState() {
        return meetingState;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }
}

package com.drabefen.nativeapi.adaptor;

/**
 * Online state of one company user, as answered by an OnlineManager status query.
 */
public class OnlineUserInfo {

    /**
     * No setter: the id comes already filled in with each status-query answer.
     */
    private long userId;
    private int userState;

    public long getUserId() {
        return userId;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }
}

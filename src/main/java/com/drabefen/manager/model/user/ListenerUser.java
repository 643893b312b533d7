package com.drabefen.manager.model.user;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * A room user whose right code is 1, a listener: hears and sees the meeting but takes no active part.
 */
public class ListenerUser extends BaseUser {

    public ListenerUser(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }

    /**
     * Exactly one of isChair, isAttender and isListener answers true, so the role follows from the
     * class built for the right code.
     */
    @Override
    public boolean isChair() {
        return false;
    }

    @Override
    public boolean isAttender() {
        return false;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    /**
     * A listener never holds the highest permission.
     */
    @Override
    public boolean checkHighestPermission() {
        return false;
    }
}

package com.drabefen.manager.model.user;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * A room user whose right code is 3, the chair: runs the room and holds the highest permission.
 */
public class ChairUser extends BaseUser {

    public ChairUser(RoomUserInfo roomUserInfo) {
        super(roomUserInfo);
    }

    /**
     * Exactly one of isChair, isAttender and isListener answers true, so the role follows from the
     * class built for the right code.
     */
    @Override
    public boolean isChair() {
        return true;
    }

    @Override
    public boolean isAttender() {
        return false;
    }

    @Override
    public boolean isListener() {
        return false;
    }

    /**
     * Among the room user classes here, only the chair answers true.
     */
    @Override
    public boolean checkHighestPermission() {
        return true;
    }
}

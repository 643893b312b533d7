package com.drabefen.manager.model.user;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * A room user whose right code is 2, an attender: may speak, send video and apply for main speaker.
 */
public class AttenderUser extends BaseUser {

    public AttenderUser(RoomUserInfo roomUserInfo) {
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
        return true;
    }

    @Override
    public boolean isListener() {
        return false;
    }

    /**
     * An attender never holds the highest permission.
     */
    @Override
    public boolean checkHighestPermission() {
        return false;
    }
}

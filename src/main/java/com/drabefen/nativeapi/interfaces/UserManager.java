package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VideoChannel;

/**
 * The engine's list of room users.
 */
public class UserManager {

    private static UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * @return the local user, or null outside a meeting
     */
    public native RoomUserInfo getLocalUser();

    /**
     * A channel with operation 3 closes that camera for the given user.
     */
    public native void writeUserVideoInfo(long userId, VideoChannel videoChannel);
}

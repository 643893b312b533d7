package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.UserManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the engine's user list (native UserManager): the local user while in a room.
 */
@Implements(UserManager.class)
public class ShadowUserManager {

    @Implementation
    protected RoomUserInfo getLocalUser() {
        return Engine.inMeeting() ? Engine.localUser : null;
    }
}

package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the engine's data container (native ConfDataContainer): the login-parameter cache,
 * its saved copy, the room to enter and the local user id.
 */
@Implements(ConfDataContainer.class)
public class ShadowConfDataContainer {

    @Resetter
    public static void reset() {
        Engine.reset();
    }

    @Implementation
    protected LoginParam getLoginInfoFromCache() {
        return Engine.copy(Engine.loginCache);
    }

    @Implementation
    protected void setLoginInfoToCache(LoginParam loginParam) {
        Engine.loginCache = Engine.copy(loginParam);
    }

    @Implementation
    protected void saveLoginParamFromCache() {
        Engine.loginSaved = Engine.copy(Engine.loginCache);
    }

    @Implementation
    protected boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        Engine.currentRoomId = roomInfo.roomID;
        return true;
    }

    @Implementation
    protected boolean setCurrentRoomInfoByRoomID(long roomId, String roomNodeId) {
        Engine.currentRoomId = roomId;
        return true;
    }

    @Implementation
    protected void exitMeetingRoom() {
        Engine.leave();
    }

    /** 0 until the server has seen the login (user verification or entering a room). */
    @Implementation
    protected long getLocalUserId() {
        return Engine.localUser == null ? 0 : Engine.localUser.userId;
    }
}

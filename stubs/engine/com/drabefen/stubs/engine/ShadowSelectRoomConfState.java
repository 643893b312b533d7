/*
 * selectRoom posts a step through Engine that copies each Engine.rooms() id and name into RoomInfo
 * for loadRoomList; if cancel or destroy clears the callback first, the step does nothing.
 */
package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for the native room-list request of a private server (SelectRoomConfState): answers
 * the rooms of rooms.json in one page.
 */
@Implements(SelectRoomConfState.class)
public class ShadowSelectRoomConfState {

    private SelectRoomConfStateNotify notify;

    @Implementation
    protected int setUiCallBack(SelectRoomConfStateNotify uiCallBackObj) {
        notify = uiCallBackObj;
        return Engine.newHandle();
    }

    @Implementation
    protected void destroy(int objId) {
        notify = null;
    }

    @Implementation
    protected void cancelSelectRoom() {
        notify = null;
    }

    @Implementation
    protected void selectRoom() {
        Engine.post(() -> {
            if (notify == null) {
                return;
            }
            List<Engine.Room> rooms = Engine.rooms();
            RoomInfo[] infos = new RoomInfo[rooms.size()];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = new RoomInfo();
                infos[i].roomID = rooms.get(i).roomId;
                infos[i].roomName = rooms.get(i).name;
            }
            notify.loadRoomList(infos, true);
        });
    }
}

package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * Callbacks of a room-list request: the list arrives in pages, the last with end set.
 */
public interface SelectRoomConfStateNotify {

    void onSessionClosed();

    /**
     * Pages add up until one arrives with end true.
     */
    void loadRoomList(RoomInfo[] roomInfos, boolean end);

    void resetRoomList();

    /**
     * @param result 0 on success, otherwise an error code
     */
    void onActionResult(int result);
}

package com.drabefen.nativeapi.adaptor;

/**
 * A meeting room as the engine knows it: the room to enter, or one entry of a private server's
 * room list.
 */
public class RoomInfo {
    /**
     * Given to ConfDataContainer.setCurrentRoomInfo, which answers false when the room cannot be
     * used.
     */
    public long roomID;
    public String roomName;
}

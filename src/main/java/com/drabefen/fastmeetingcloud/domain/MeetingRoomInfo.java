package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.nativeapi.adaptor.RoomInfo;

/**
 * One room of a room list, taken from the engine's RoomInfo.
 */
public class MeetingRoomInfo {
    private final long roomId;
    private final String roomName;

    /**
     * Copies id and name once; later changes to roomInfo do not reach this object.
     */
    public MeetingRoomInfo(RoomInfo roomInfo) {
        this.roomId = roomInfo.roomID;
        this.roomName = roomInfo.roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}

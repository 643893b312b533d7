package com.drabefen.fastmeetingcloud.domain;

/**
 * Room information read from the account server before entering a room by its number; its name
 * titles the meeting until the engine reports the meeting name.
 */
public class PreRoomInfo {
    /**
     * Only read here. Without a setter it keeps its default null unless the parsed answer fills
     * it.
     */
    private String roomName;

    public String getRoomName() {
        return roomName;
    }
}

package com.drabefen.fastmeetingcloud.domain;

/**
 * Answer of the room-info request: resCode (20401 when the room does not exist) and roomInfo.
 */
public class PreRoomInfoResultDto {
    private long resCode;
    /**
     * Check resCode before reading roomInfo.
     */
    private PreRoomInfo roomInfo;

    public long getResCode() {
        return resCode;
    }

    public PreRoomInfo getRoomInfo() {
        return roomInfo;
    }
}

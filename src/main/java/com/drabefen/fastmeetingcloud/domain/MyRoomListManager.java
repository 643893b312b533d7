package com.drabefen.fastmeetingcloud.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Rooms of the user's own room list, kept for the logged-in user; emptied on each new login.
 */
public class MyRoomListManager {
    private static final List<MeetingRoomInfo> rooms = new ArrayList<>();

    /**
     * Static and synchronized, so every caller shares one list. Clearing an empty list does
     * nothing.
     */
    public static synchronized void clearAll() {
        rooms.clear();
    }
}

package com.drabefen.nativeapi.adaptor;

/**
 * Window layout of the meeting room shared by all participants: normal (video) or data layout, and
 * which data window (whiteboard, vote, media or screen share) is active.
 */
public class RoomWndState {

    public enum DataType {
        DATA_TYPE_WB,
        DATA_TYPE_VOTE,
        DATA_TYPE_MEDIASHARE,
        DATA_TYPE_APPSHARE
    }

    public enum LayoutMode {
        LAYOUT_MODE_NORMAL,
        LAYOUT_MODE_DATA
    }

    public LayoutMode layoutMode = LayoutMode.LAYOUT_MODE_NORMAL;
    /**
     * No default: null on a new instance, while layoutMode starts at LAYOUT_MODE_NORMAL.
     */
    public DataType dataType;
    /**
     * Id of the active data window.
     */
    public long activeId;
}

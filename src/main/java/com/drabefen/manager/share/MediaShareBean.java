package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A user's media (audio or video file) share in the share list; its id is the user's id.
 */
public class MediaShareBean extends BaseShareBean {

    private final long userId;

    public MediaShareBean(long userId, String title) {
        this.userId = userId;
        // With the user's id as the share id, a user has at most one media share id, and a new
        // share by the same user reuses it.
        this.id = userId;
        this.srcUserId = userId;
        this.title = title;
        this.type = RoomWndState.DataType.DATA_TYPE_MEDIASHARE;
    }

    public long getUserId() {
        return userId;
    }
}

package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * One item in the meeting's share list (whiteboard, vote, media share or screen share).
 */
public class BaseShareBean {

    /**
     * Its meaning depends on the type; for a media share it is the user's id.
     */
    protected long id;
    protected RoomWndState.DataType type;
    protected String title;
    /** Id of the user the share comes from. */
    protected long srcUserId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public RoomWndState.DataType getType() {
        return type;
    }

    public void setType(RoomWndState.DataType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSrcUserId(long srcUserId) {
        this.srcUserId = srcUserId;
    }

    /** True when this share is the one shown in the data window. */
    public boolean isShow() {
        // The shown id is read on each call, so the answer follows changes without updating the
        // bean.
        return ShareBeanManager.getShowId() == id;
    }
}

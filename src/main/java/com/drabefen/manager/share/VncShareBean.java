package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * A screen share in the share list: one that the local user receives from another user, or the
 * local user's own. Its id is the sharing user's id.
 */
public class VncShareBean extends BaseShareBean {

    private final long userId;
    private final boolean recv;

    public VncShareBean(long userId, String title, boolean recv) {
        this.userId = userId;
        // The id is the user id, so remove(userId) and setShowById(userId) find this share.
        this.id = userId;
        this.srcUserId = userId;
        this.title = title;
        this.recv = recv;
        // Listed under the app share data type; there is no separate screen type.
        this.type = RoomWndState.DataType.DATA_TYPE_APPSHARE;
    }

    public long getUserId() {
        return userId;
    }

    /** True for a share received from another user. */
    public boolean isRecv() {
        return recv;
    }
}

package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * User-status and invitation events of the online manager.
 */
public interface OnlineManagerNotify {

    /**
     * The online state of these users changed; query them again.
     */
    void onUserStatusChanged(long[] users);

    /**
     * Answer with OnlineManager.acceptInvite using this inviteId.
     */
    void onInviteIncome(long id, long inviteId, InviteData inviteData);

    void onInviteCanceled(long id, long inviteId, int reason);

    /**
     * inviteId matches the value inviteUsers returned.
     */
    void onInviteAccepted(long id, long inviteId);

    void onInviteRejected(long id, long inviteId, int reason);

    void onRefreshUserStatusFinished(long cmdSN, int typeCount);
}

/*
 * Implements the online manager's notify interface by passing each callback, with its arguments
 * unchanged, to the InstantMeetingModel given at construction, on the thread the callback arrives
 * on.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;

/**
 * Forwards the online manager's user-status and invitation events to the InstantMeetingModel,
 * which moves them to the main thread.
 */
public class InstantMeetingNotify implements OnlineManagerNotify {

    /**
     * Never reassigned; a null model would make every callback throw a NullPointerException.
     */
    private final InstantMeetingModel model;

    public InstantMeetingNotify(InstantMeetingModel model) {
        this.model = model;
    }

    @Override
    public void onUserStatusChanged(long[] users) {
        model.onUserStatusChanged(users);
    }

    @Override
    public void onInviteIncome(long id, long inviteId, InviteData inviter) {
        model.onInviteIncome(id, inviteId, inviter);
    }

    @Override
    public void onInviteCanceled(long id, long inviteId, int reason) {
        model.onInviteCanceled(id, inviteId, reason);
    }

    @Override
    public void onInviteAccepted(long id, long inviteId) {
        model.onInviteAccepted(id, inviteId);
    }

    @Override
    public void onInviteRejected(long id, long inviteId, int reason) {
        model.onInviteRejected(id, inviteId, reason);
    }

    @Override
    public void onRefreshUserStatusFinished(long cmdSN, int typeCount) {
        // Forwarded exactly as received; this class keeps no state for matching cmdSN against a
        // request.
        model.onRefreshUserStatusFinished(cmdSN, typeCount);
    }
}

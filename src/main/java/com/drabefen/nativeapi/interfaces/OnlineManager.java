package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * Client of the PaaS online server: presence of company users and instant meeting invitations.
 * Connection events go to the PassNotify given to init, user and invitation events to every notify
 * added with addNotify; HTTP requests of the native side go through the OnlineManagerRequest.
 */
public class OnlineManager {

    /**
     * Connection events reach only the PassNotify given here; the request object carries the
     * native side's HTTP requests.
     */
    public native void init(OnlineManagerRequest request, PassNotify passNotify);

    /**
     * @return a handle for removeNotify, 0 on failure
     */
    public native int addNotify(OnlineManagerNotify notify);

    /**
     * handle is a non-zero value from addNotify.
     */
    public native void removeNotify(int handle);

    /**
     * Drops the notifies from addNotify; the PassNotify from init is kept apart from them.
     */
    public native void removeAllNotify();

    /**
     * @return false when the login cannot be started; the result arrives through PassNotify
     */
    public native boolean loginOnlinePaas(PaasOnlineParam param, boolean online);

    public native void logoutOnlinePaas();

    public native boolean reLogin(boolean online);

    public native boolean isInMeeting();

    /**
     * @return false when the query cannot be sent; each user's state arrives through the notify
     */
    public native boolean queryUserStatus(long[] userIds, OnlineUserStateNotify notify);

    public native void refreshCompanyUserStatus(int maxNum);

    public native void refreshUserStatus(long[] userIds, int type);

    public native void setOnlineState(boolean online);

    /**
     * @return the invite id, 0 when the invitation was not sent
     */
    public native int inviteUsers(long[] userIds, InviteData data);

    /**
     * inviteId comes from onInviteIncome; accept false refuses the invitation.
     */
    public native void acceptInvite(long inviterId, long inviteId, boolean accept);

    public native void rejectAllInvite(int type, long[] inviteIds);

    public native void abandonInvite(int reason, long[] userIds);
}

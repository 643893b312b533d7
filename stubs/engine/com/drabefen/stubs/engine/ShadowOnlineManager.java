package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the native online manager (OnlineManager) and the PaaS online server: a login with
 * a token goes online (PassNotify.onOnline on the main looper); queried users are reported online;
 * sent invitations get an id. Another user's invitation, and an invitee's answer, are delivered by
 * the public static methods, which a test calls.
 */
@Implements(OnlineManager.class)
public class ShadowOnlineManager {

    private static PassNotify passNotify;
    private static final Map<Integer, OnlineManagerNotify> notifies = new LinkedHashMap<>();
    private static String token;
    private static boolean online;
    private static int lastInviteId;

    @Resetter
    public static void reset() {
        passNotify = null;
        notifies.clear();
        token = null;
        online = false;
        lastInviteId = 0;
    }

    @Implementation
    protected void init(OnlineManagerRequest request, PassNotify notify) {
        passNotify = notify;
    }

    @Implementation
    protected int addNotify(OnlineManagerNotify notify) {
        int handle = Engine.newHandle();
        notifies.put(handle, notify);
        return handle;
    }

    @Implementation
    protected void removeNotify(int handle) {
        notifies.remove(handle);
    }

    @Implementation
    protected void removeAllNotify() {
        notifies.clear();
    }

    /** Refuses a login without a token; otherwise the server answers onOnline. */
    @Implementation
    protected boolean loginOnlinePaas(PaasOnlineParam param, boolean onlineState) {
        String t = param == null ? null : ReflectionHelpers.getField(param, "token");
        if (t == null || t.isEmpty()) {
            return false;
        }
        token = t;
        goOnline();
        return true;
    }

    @Implementation
    protected boolean reLogin(boolean onlineState) {
        if (token == null) {
            return false;
        }
        goOnline();
        return true;
    }

    @Implementation
    protected void logoutOnlinePaas() {
        online = false;
        token = null;
    }

    @Implementation
    protected boolean isInMeeting() {
        return Engine.inMeeting();
    }

    /** Every queried user is reported online. */
    @Implementation
    protected boolean queryUserStatus(long[] userIds, OnlineUserStateNotify notify) {
        if (!online) {
            return false;
        }
        Engine.post(() -> {
            for (long id : userIds) {
                OnlineUserInfo info = new OnlineUserInfo();
                ReflectionHelpers.setField(info, "userId", id);
                info.setUserState(1);
                notify.onQueryUserStateCallBack(true, info);
            }
        });
        return true;
    }

    /** @return the invite id, 0 while offline */
    @Implementation
    protected int inviteUsers(long[] userIds, InviteData data) {
        return online ? ++lastInviteId : 0;
    }

    private static void goOnline() {
        online = true;
        Engine.post(() -> {
            if (online && passNotify != null) {
                passNotify.onOnline();
            }
        });
    }

    // ---- what other users do; called by tests ----

    /**
     * Another user invites the local user into the meeting with this invite code (room number).
     *
     * @return the invite id
     */
    public static int inviteIncome(long inviterId, String inviterName, long inviteCode) {
        InviteData data = new InviteData();
        data.getInviter().setUserId(inviterId);
        data.getInviter().setUserName(inviterName);
        data.setInviteCode(inviteCode);
        int inviteId = ++lastInviteId;
        for (OnlineManagerNotify n : new ArrayList<>(notifies.values())) {
            n.onInviteIncome(inviterId, inviteId, data);
        }
        return inviteId;
    }

    /** An invited user accepts or rejects the last invitation the app sent. */
    public static void answerInvite(long userId, boolean accept) {
        int inviteId = lastInviteId;
        for (OnlineManagerNotify n : new ArrayList<>(notifies.values())) {
            if (accept) {
                n.onInviteAccepted(userId, inviteId);
            } else {
                n.onInviteRejected(userId, inviteId, 0);
            }
        }
    }
}

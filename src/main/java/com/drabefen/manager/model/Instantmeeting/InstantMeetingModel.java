/*
 * Keeps the instant-meeting online session in one shared object that wraps a single OnlineManager.
 * Calls from the app (login, status queries, invites, accept, reject, abandon) turn
 * CompanyUserInfo lists into user-id arrays and pass them to the manager. Events flow back through
 * the PassNotify methods and the public on... methods, which forward them to whichever app
 * callbacks are registered. Invite and media-session events are posted to the main thread, while
 * online and reconnect events run on the calling thread. The stored invite id and the reconnect
 * counter are the state shared between these two directions.
 */
package com.drabefen.manager.model.Instantmeeting;

import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.OnlineUserInfo;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself with the OnlineManager as the PassNotify receiver, so online, reconnect,
 * media-session and reconnect-limit queries from the manager come to this object.
 */
public class InstantMeetingModel implements PassNotify {

    private static InstantMeetingModel instance;
    /**
     * 在线管理
     */
    private OnlineManager onlineManager;
    /**
     * 邀请状态的回调
     */
    private OnInviteStateCallBack onInviteStateCallBack;
    /**
     * 数据更新时的回调
     */
    private OnDataUpdateCallBack onDataUpdateCallBack;
    /**
     * 接收到邀请时的回调
     */
    private OnReciverInviteCallBack onReciverInviteCallBack;
    /**
     * 在线状态的回调
     */
    private OnOnlineStateCallBack onOnlineStateCallBack;
    /**
     * 用户状态更新的回调
     */
    private OnlineUserStateNotify onlineUserStateCallBack;
    /**
     * Guards needReconnect so that reading the counter and incrementing it happen as one step for
     * concurrent callers.
     */
    private final Object lock = new Object();
    /**
     * 当前邀请的邀请id
     */
    private long inviteId = -1;
    private MeetingModel.IConnectStateListener sessionListener;

    /**
     * Handle returned by the most recent addNotify. A value of 0 means nothing has been
     * registered, so removeNotify does nothing.
     */
    private int notifyHandle = 0;

    private InstantMeetingModel() {
        //sdk的通知
        InstantMeetingNotify instantMeetingNotify = new InstantMeetingNotify(this);

        // The manager must exist before addNotify, which calls it. The InstantMeetingNotify is
        // registered before init, so it is in place before init runs.
        onlineManager = new OnlineManager();
        addNotify(instantMeetingNotify);
        onlineManager.init(new OnlineManagerRequest(), this);
        //对方状态回调
        onlineUserStateCallBack = new OnlineUserStateNotify() {
            @Override
            public void onQueryUserStateCallBack(boolean success, OnlineUserInfo onlineUserInfo) {
                // Only a successful query sets the user state to 2. A failed query passes the
                // object on with whatever state it already had, because the update call below runs
                // in both cases.
                if (success) {
                    onlineUserInfo.setUserState(2);
                }
                //将用户在线状态更新到InstantMeetingOperation中
                InstantMeetingOperation.getInstance().updateCompanyUserState(onlineUserInfo);
            }
        };
    }

    public static InstantMeetingModel getInstance(){
        // Builds the instance lazily on first use. The constructor also creates and initialises
        // the OnlineManager, so the first call to getInstance starts the SDK side.
        if (instance == null){
            synchronized (InstantMeetingModel.class){
                if (instance == null){
                    instance = new InstantMeetingModel();
                }
            }
        }
        return instance;
    }

    public long getInviteId() {
        return inviteId;
    }

    public void setInviteId(long inviteId) {
        this.inviteId = inviteId;
    }

    public void setOnInviteStateCallBack(OnInviteStateCallBack onInviteStateCallBack) {
        this.onInviteStateCallBack = onInviteStateCallBack;
    }

    public void setOnOnlineStateCallBack(OnOnlineStateCallBack onOnlineStateCallBack) {
        this.onOnlineStateCallBack = onOnlineStateCallBack;
    }

    public void setSessionStateListener(MeetingModel.IConnectStateListener sessionStateListener) {
        this.sessionListener = sessionStateListener;
    }
    /**
     * 登陆PassServer
     * @param paasOnlineParam 登录的参数
     * @param online 登陆的状态
     */
    public boolean loginPaas(PaasOnlineParam paasOnlineParam,boolean online){
        // Returns the manager's own success flag unchanged. The online flag is passed straight
        // through as the requested login state.
        return onlineManager.loginOnlinePaas(paasOnlineParam,online);

    }

    public boolean isInMeeting() {
        return onlineManager.isInMeeting();
    }

    public boolean reLogin(boolean online) {
        return onlineManager.reLogin(online);
    }

    public void logoutPaas(){
        onlineManager.logoutOnlinePaas();
        // Sets the counter to 0, so needReconnect answers 2 without counting until
        // onReadyReconnect sets it back to 1.
        reconnectCount.set(0);
    }

    /**
     * 设置接收邀请的回调函数
     */
    public void setOnReciverInviteCallBack(OnReciverInviteCallBack onReciverInviteCallBack) {
        this.onReciverInviteCallBack = onReciverInviteCallBack;
    }

    /**
     * 设置用户刷新的回调函数
     */
    public void setOnDataUpdateCallBack(OnDataUpdateCallBack onDataUpdateCallBack) {
        this.onDataUpdateCallBack = onDataUpdateCallBack;
    }

    public void removeAllCallBack() {
        // Clears only these four callbacks. sessionListener and the internal user-state callback
        // keep their values.
        onInviteStateCallBack = null;
        onReciverInviteCallBack = null;
        onDataUpdateCallBack = null;
        onOnlineStateCallBack = null;
    }
    /**
     * 注册PassServer事件回调
     */
    public void addNotify(OnlineManagerNotify notify) {
        // Overwrites the earlier handle, so a later removeNotify can only remove the most recently
        // added notify. removeAllNotify clears them all.
        this.notifyHandle = onlineManager.addNotify(notify);
    }

    /**
     * 移除PassServer事件回调
     */
    public void removeNotify() {
        if (notifyHandle != 0) {
            onlineManager.removeNotify(notifyHandle);
        }
    }
    /**移除所有SDK事件回调*/
    public void removeAllNotify(){
        onlineManager.removeAllNotify();
    }
    /**
     * 查询指定用户状态
     * @param companyAccountList 要查询的用户账户列表
     */
    public void queryUserStatus(List<CompanyUserInfo> companyAccountList){


        // Builds ids in list order, so ids[i] belongs to companyAccountList.get(i). An empty list
        // gives an empty array that is still sent to the manager.
        long[] ids= new long[companyAccountList.size()];
        for (int i = 0;i<companyAccountList.size();i++){
            ids[i] = companyAccountList.get(i).getUserId();
        }
        // The boolean only says whether the query was accepted. Per-user results arrive later
        // through onlineUserStateCallBack, while this flag picks the success or fail call on
        // onDataUpdateCallBack.
        boolean isSuccess = onlineManager.queryUserStatus(ids, onlineUserStateCallBack);
        if (isSuccess) {
            if (onDataUpdateCallBack != null) {
                onDataUpdateCallBack.onUpdateStateSuccess();
            }
        } else {
            if (onDataUpdateCallBack != null) {
                onDataUpdateCallBack.onUpdateStateFail();
            }
        }
    }

    /**
     * 刷新本企业的用户状态，对应刷新界面的请求
     */
    public void refreshCompanyUserStatus(int maxNum){
        onlineManager.refreshCompanyUserStatus(maxNum);
    }

    /**
     * 刷新用户状态
     */
    public void refreshUserStatus(long[] userIds, int type){
        onlineManager.refreshUserStatus(userIds, type);
    }
    /**
     * 设置在线状态
     */
    public void setOnlineState(boolean isOnline) {
        onlineManager.setOnlineState(isOnline);
    }

    /**
     * 发送邀请
     */
    public int inviteUsers(ArrayList<CompanyUserInfo> companyAccountList, InviteData data) {
        Logger.verbose("secondOnline",  "inviteUsers :" + companyAccountList.size());
        // Clears the stored id before sending, so a value left from an earlier invite is not
        // reused. The int from the manager is returned as is.
        inviteId= -1;


        long[] ids= new long[companyAccountList.size()];
        for (int i = 0;i<companyAccountList.size();i++){
            ids[i] = companyAccountList.get(i).getUserId();
        }

        return onlineManager.inviteUsers( ids,data);
    }

    /**
     * 接受对方的邀请
     */
    public void acceptInvite(long inviterId, long inviteId,boolean accept) {
        Logger.verbose("secondOnline",  "acceptInvite :" + accept);
        //被邀请方保存邀请id
        if (accept) {
            // A rejected invite leaves the stored id unchanged.
            this.inviteId = inviteId;
        }
        // The manager is told in both cases. Only the stored id depends on accept.
        onlineManager.acceptInvite(inviterId,inviteId,accept);
    }

    /**
     * 拒绝所有的邀请
     */
    public void rejectAllInvite(int nType,ArrayList<Long> inviteIds) {
        long[] ids= new long[inviteIds.size()];
        for (int i = 0;i<inviteIds.size();i++){
            ids[i] = inviteIds.get(i);
        }
        onlineManager.rejectAllInvite(nType,ids);

    }

    /**
     * 取消所有的邀请
     */
    public void abandonInvite(int reason,ArrayList<CompanyUserInfo> companyAccountList) {

        Logger.verbose("secondOnline","abandonInvite :" + companyAccountList.size());
        long[] ids= new long[companyAccountList.size()];
        for (int i = 0;i<companyAccountList.size();i++){
            ids[i] = companyAccountList.get(i).getUserId();
        }
        // Resets the stored id after the ids are collected and before the manager is called.
        inviteId = -1;

        onlineManager.abandonInvite(reason,ids);
    }


    /**
     * 用户状态变化，重新查询这些用户的状态
     */
    public void onUserStatusChanged(long[] users) {
        Logger.verbose("secondOnline",  "onUserStatusChanged :" + users.length);
       // Reuses the same per-user callback as queryUserStatus but ignores the result flag, so
       // onDataUpdateCallBack is never told about these re-queries.
       onlineManager.queryUserStatus(users, onlineUserStateCallBack);
    }

    /**
     * 收到别人发送的邀请
     */
    public void onInviteIncome(long id, long inviteId,InviteData inviter) {
        Logger.verbose("secondOnline","onInviteIncome inviter:" + inviter.getInviter().getUserId());
        // The null check runs inside the posted task, so the callback is read when the task runs
        // on the main thread. If it was removed in between, the event is dropped.
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null) {
                onReciverInviteCallBack.onInviteIncome(id,inviteId,inviter);
            }
        });
    }
    /**
     * 邀请已经取消
     */
    public void onInviteCanceled(long id,long inviteId, int reason) {
        Logger.verbose("secondOnline",  "onInviteCanceled reason:" + reason);
        HandlerUtils.postToMain(() -> {
            if (onReciverInviteCallBack != null) {
                onReciverInviteCallBack.onInviteCanceled(id,inviteId,reason);
            }
        });
    }

    /**
     * 收到对方接受邀请信息
     */
    public void onInviteAccepted(long id, long inviteId) {
        Logger.verbose("secondOnline","onInviteAccepted id:" + id );
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null) {
                onInviteStateCallBack.onInviteAccepted(id,inviteId);
            }
        });
    }

    /**
     * 收到对方拒绝邀请信息
     */
    public void onInviteRejected(long id, long inviteId, int reason) {
        Logger.verbose("secondOnline","onInviteRejected id:" + id + "reason" +reason);
        HandlerUtils.postToMain(() -> {
            if (onInviteStateCallBack != null) {
                onInviteStateCallBack.onInviteRejected(id,inviteId, reason);
            }
        });
    }

    @Override
    public void onOnline() {
        Logger.verbose("secondOnline","model online");
        // Reaching online resets the counter to 0, so later needReconnect calls return 2 until
        // onReadyReconnect arms counting again.
        reconnectCount.set(0);
        if(onOnlineStateCallBack != null) {
            onOnlineStateCallBack.onOnline();
        }
    }

    @Override
    public void onOffline(int nReason) {
        Logger.verbose("secondOnline","model onOffline");
        reconnectCount.set(0);
        if(onOnlineStateCallBack != null) {
            onOnlineStateCallBack.onOffline(nReason);
        }
    }

    @Override
    public void onReadyReconnect() {
        // Sets the counter to 1, which is where needReconnect starts counting. The first
        // needReconnect call after this makes it 2.
        reconnectCount.set(1);
        Logger.verbose("secondOnline","model onReadyReconnect");
        if(onOnlineStateCallBack != null) {
            onOnlineStateCallBack.onReadyReconnect();
        }
    }


    @Override
    public void onReconnectStart() {
        Logger.verbose("secondOnline","model onReconnectStart");
        if(onOnlineStateCallBack != null) {
            onOnlineStateCallBack.onReconnectStart();
        }
    }

    @Override
    public void onReconnectSuccess() {
        Logger.verbose("secondOnline","model onReconnectSuccess");
        if(onOnlineStateCallBack != null) {
            onOnlineStateCallBack.onReconnectSuccess();
        }
    }

    @Override
    public void onReconnectFail(int nReason) {
        Logger.verbose("secondOnline","model onReconnectFail");
        //错误码36按下线处理
        if (nReason == 36){
            if(onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onOffline(nReason);
            }
        }else {
            if(onOnlineStateCallBack != null) {
                onOnlineStateCallBack.onReconnectFail(nReason);
            }
        }
    }

    public void onRefreshUserStatusFinished(long nCmdSN, int nTypeCount) {

    }

    @Override
    public void onMediaSessionStateChanged(int sessionState) {
        Logger.info("Online","onMediaSessionStateChanged status ："+sessionState);
        // The listener is checked before posting, so no task is queued when none is set.
        if (sessionListener != null) {
            HandlerUtils.postToMain(() -> {
                // A session value that fromValue cannot map gives null and is skipped. Mapped
                // states are reported with a second argument of 0.
                MeetingModel.SessionState state = MeetingModel.SessionState.fromValue(sessionState);
                if (state != null) {
                    sessionListener.onSessionStateChanged(state, 0);
                }
            });
        }
    }
    /**
     * Starts at 1, so needReconnect counts even before any onOnline, onOffline or onReadyReconnect
     * call.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(1);
    /**
     * 重连个数是否达到最大值
     */
    @Override
    public int needReconnect() {
        synchronized (lock) {
            // A counter of 0, set by logout, onOnline or onOffline, stops reconnecting at once
            // with 2 and is not incremented.
            if (reconnectCount.get() == 0) {
                return 2;
            }
            //网络断开不重连
            if (NetUtils.isNetworkAvailable()) {
                // Counting from 1 after onReadyReconnect, calls that give 2 through 99 (98 calls)
                // return 1. The call that gives 100 fires onStopReconnect and returns 2, and each
                // further call does the same again.
                int count = reconnectCount.incrementAndGet();
                //如果没有达到最大值则开始重连
                if (count < 100) {
                    Logger.info("Online","Reconnect paas , count = " + count);
                    return 1;
                }
                if (onOnlineStateCallBack != null) {
                    onOnlineStateCallBack.onStopReconnect();
                }
                Logger.info("Online","The maximum number of reconnections has been reached");
                return 2;
            } else {
                // With no network the answer is 0 and the counter is left unchanged, so waiting
                // offline does not use up retries.
                return 0;
            }
        }
    }


    /**
     * Feedback to the inviting side. Both methods are delivered on the main thread by
     * onInviteAccepted and onInviteRejected.
     */
    public interface OnInviteStateCallBack {
        /**
         *  被邀请方接受邀请
         */
        void onInviteAccepted(long id, long inviteId);
        /**
         *  被邀请方拒绝邀请
         */
        void onInviteRejected(long id,long inviteId, int reason);
    }
    /**
     * 数据更新回调接口
     */
    public interface OnDataUpdateCallBack {
        void onUpdateStateFail();
        void onUpdateStateSuccess();
    }
    /**
     * 在线状态回调接口
     */
    public interface OnOnlineStateCallBack {

        /**
         * 进入上线状态
         */
        void onOnline();
        /**
         * 进入下线状态
         */
        void onOffline(int nReason);

        void onReadyReconnect();
        /**
         * 重连开始
         */
        void onReconnectStart();
        /**
         * 重连成功
         */
        void onReconnectSuccess();
        /**
         * 重连失败
         */
        void onReconnectFail(int nReason);
        /**
         * 停止重连
         */
        void onStopReconnect();
    }
    /**
     * 接收到邀请时的回调接口
     */
    public interface OnReciverInviteCallBack {
        /**
         * 接收到对方的邀请
         */
        void onInviteIncome(long id, long inviteId, InviteData inviter);
        /**
         * 邀请已经取消
         */
        void onInviteCanceled(long id, long inviteId, int reason);
    }


}

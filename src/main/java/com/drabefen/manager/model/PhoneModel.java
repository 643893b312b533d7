/*
 * Bridges call control for a meeting room between the UI and a native conference state object.
 * Outgoing requests (inviting users, hanging up, fetching the call list) are logged and forwarded
 * to the MeetingRoomConfState set by setMeetingRoomConfStateAndActivity. The matching results come
 * back through the on... methods, which log them and relay them to at most one registered
 * OnPhoneInvitationCallBack. The request methods need that state object to be set first, and the
 * relay methods only log results while no listener is registered.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PhoneModel {
    private static final String TAG = "PhoneModel";
    /**
     * Public result and status codes for call handling; no code in this class reads them.
     */
    public static final int CALL_OUT_SUCCESS = 0;

    public static final int CALL_HANGUP = 800;
    public static final int CALL_ACCEPT = 801;

    public static final int CALL_ING = 802;
    public static final int CALL_ERROR = 803;
    public static final int CALL_HANGUP_ING = 804;
    public static final int CALL_HANGUP_FAIL = 805;
    public static final int INSUFFICIENT_NUMBER_OF_DIALING_PATHS = 808;
    public static final int REPEAT_CALL = 810;
    public static final int CALL_NUMBER_OF_DIALING_PATHS  = 809;
    public static final int CALL_OUT_ERROE = 816;

    /**
     * Created on the first getInstance call; the null check has no locking, so callers should
     * reach it from a single thread.
     */
    private static PhoneModel instance;
    private BaseUiHandler uiHandler;
    private MeetingRoomConfState meetingRoomConfState ;
    /**
     * The handler starts with no activity; setMeetingRoomConfStateAndActivity attaches one later.
     */
    private PhoneModel(){
        uiHandler = new BaseUiHandler(null);

    }

    public static PhoneModel getInstance() {
        if (instance == null) {
            instance = new PhoneModel();
        }

        return instance;
    }

    /**
     * Package-private, so only classes in this package can wire in the native state; until it
     * runs, callInvitation, hangUp and callList dereference a null meetingRoomConfState.
     */
    void setMeetingRoomConfStateAndActivity( MeetingRoomConfState meetingRoomConfState, WeakReference<Activity> activity) {
        this.meetingRoomConfState = meetingRoomConfState;
        uiHandler.setAttachedActivity(activity);
    }


    /**
     * 语音视频电话回调
     */
    public interface OnPhoneInvitationCallBack{
        void onCallInvitationCallBack(ArrayList<CallUserInfo> callUsers);
        void onHangUpCallBack(CallUserInfo callUserInfo);
        void onStateCallBack(CallUserInfo callUserInfo);
        void onCallListCallBack(CallUserInfo callUserInfo);
    }

    /**
     * Single listener slot: setting a new one replaces the old, and
     * removeOnPhoneInvitationCallBack clears it so results are only logged.
     */
    private OnPhoneInvitationCallBack phoneInvitationCallBack;
    public void setOnPhoneInvitationCallBack(OnPhoneInvitationCallBack phoneInvitationCallBack){
        this.phoneInvitationCallBack = phoneInvitationCallBack;
    }


    public void removeOnPhoneInvitationCallBack() {
        this.phoneInvitationCallBack = null;
    }


    public void callInvitation(ArrayList<CallUserInfo> listUser,int callType ){
        for (CallUserInfo info: listUser) {
            Logger.info(TAG,"callUserInfo ="+info.id+",phone:"+info.userPhoneNumber);
        }
        // toArray fills the presized array and returns it, so the native call gets one entry per
        // list element in list order; an empty list yields a zero-length array.
        CallUserInfo[] callUserInfos = new CallUserInfo[listUser.size()];
        callUserInfos = listUser.toArray(callUserInfos);
        meetingRoomConfState.callInvitation(callUserInfos, callType);
    }

    public void hangUp(ArrayList<CallUserInfo> listUser,int callType ){
        Logger.info(TAG,"hangUp : listSize"+listUser.size() );
        CallUserInfo[] callUserInfos = new CallUserInfo[listUser.size()];
        callUserInfos = listUser.toArray(callUserInfos);
        meetingRoomConfState.hangUp(callUserInfos,callType);
    }

    public void callList( long userId,long roomId ,int callType){
        Logger.info(TAG,"callList : userId"+userId+",roomId :"+roomId+",callType"+callType );
        meetingRoomConfState.callList(userId,roomId,callType);
    }

    /**
     * Each relay method logs, then hands the object unchanged to the listener on whatever thread
     * delivered the result.
     */
    public void onCallInvitationCallBack(final ArrayList<CallUserInfo> callUsers){
        Logger.info(TAG, "onCallInvitationCallBack : listSize" + callUsers.size());
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallInvitationCallBack(callUsers);
        }
    }


    public void onHangUpCallBack(final CallUserInfo userInfo){
        Logger.info(TAG,"onHangUpCallBack : userInfo:"+userInfo.userNickname );
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onHangUpCallBack(userInfo);
        }
    }

    public void onStateCallBack(final CallUserInfo userInfo){
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.userNickname );
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.userPhoneNumber );
        Logger.info(TAG,"onStateCallBack : userInfo:"+userInfo.callStatus );
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onStateCallBack(userInfo);
        }
    }

    public void onCallListCallBack(final CallUserInfo userInfo){
        Logger.info(TAG,"onCallListCallBack : userInfo:"+userInfo.userNickname );
        if (phoneInvitationCallBack != null) {
            phoneInvitationCallBack.onCallListCallBack(userInfo);
        }
    }

}

/*
 * Java side of a native meeting-room conference object. initAction hands a notify callback to
 * native code and keeps the returned handle in objId, and release later passes that handle back to
 * destroy. Every other method is native and forwards room, user, chat, vote, call and media
 * operations, mostly as uid values and byte state flags. initAction must run before release has
 * anything to free.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.AudioChannel;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.adaptor.VoteItemResult;

public class MeetingRoomConfState {

    /**
     * Zero means no native handle is held, and release then skips destroy.
     */
    private int objId = 0;

    // native c
    public native int setUICallBack(MeetingRoomConfStateNotify callBackObj);

    /**
     * Takes the handle as an argument rather than reading objId, so release passes its stored
     * value in.
     */
    public native void destroy(int objId);

    public native void exitMainMeetingRoom();

    public native void startMainMeetingRoom();

    public native void initComplete();

    public native void reqOfflines();

    public native void sendInvitationCodeCmd();

    public native void sendFileInfo(long[] users, String name, String path, long size, long state, long time, String ext);

    public native void transDataReceiveInfo(long recvUid, long sendUid, String data, byte method);

    public native void kickUser(long targetUid, long roleItem);

    /**
     * The count is passed separately from the array's own length.
     */
    public native void callInvitation(CallUserInfo[] users, int count);

    public native void hangUp(CallUserInfo[] users, int count);

    public native void ackQuickRollCall(long accepted, long absent, String note);

    public native void reqChairRight(byte isAsk, String pwd);

    public native void userVideoState(long uid, byte opState, byte isContinue);

    public native void userAudioState(long uid, byte opState, byte isContinue);

    public native void userAudioOutMute(long uid, byte muted);

    public native void userUpdateInfo(RoomUserInfo userInfo);

    public native void userEnableChat(long uid, byte isEnabled);

    public native void chatMsg(long sourceUid, long destUid, String msg);

    public native void roomMode(byte opState);

    public native void roomLock(byte opState);

    public native void roomRecord(byte opState);

    public native void roomEnableChat(byte opState);

    public native void roomEnablePubChat(byte opState);

    public native void roomEnableP2PChat(byte opState);

    public native void roomEnableSendFile(byte opState);

    public native void roomReservePresenterVideo(byte opState);

    public native void roomEnableVoiceMotivation(boolean enabled);

    public native void roomEnableSaveWB(byte opState);

    public native void userDataState(long uid, byte state);

    /**
     * The number of video channels is passed separately from the array's own length.
     */
    public native void userAvInfo(long uid, AudioChannel audioChannel, int videoCount, VideoChannel[] videoChannels);

    public native void voteResult(long srcUserId, long createUserId, long voteId, boolean giveUp, VoteItemResult[] results);

    public native void closeRoom(int closeState, String pwd);

    public native void userMediaShare(long userId, byte bVideo, byte bState, byte streamId);

    public native void wndState(RoomWndState state, boolean isVisible);

    public native void callList(long userId, long roomId, int callType);

    public native void userVNCState(long uid, byte state);

    public native void stopVote(long voteId, long userId);

    public native void closeVote(long userId, long voteId);

    /**
     * If native code returns 0, a later release does nothing.
     */
    public void initAction(MeetingRoomConfStateNotify uiCallBack) {
        objId = setUICallBack(uiCallBack);
    }

    /**
     * Zeroing objId after destroy makes repeated release calls no-ops, so each stored handle
     * reaches destroy at most once.
     */
    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }
}

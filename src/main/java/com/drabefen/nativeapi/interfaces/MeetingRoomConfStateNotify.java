package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;

/**
 * Events of the meeting room, delivered to the object given to MeetingRoomConfState.initAction. After
 * startMainMeetingRoom the room reports itself (onRoomInfo), then the local user and every other
 * user (onUserEnter); later changes come through the other methods.
 */
public interface MeetingRoomConfStateNotify {

    /**
     * @param roomMode     0 standard layout, 1 cultivate (training) layout
     * @param audioMeeting true for an audio-only meeting
     */
    void onRoomInfo(long roomId, String roomName, byte roomMode, boolean audioMeeting);

    /**
     * Answer of sendInvitationCodeCmd: the code others use to join this meeting.
     */
    void onInvitationCode(String inviteCode);

    /**
     * After onRoomInfo the local user comes first with isLocalUser true; every other user follows
     * with false.
     */
    void onUserEnter(RoomUserInfo userInfo, boolean isLocalUser);

    /**
     * Only the id arrives; the user's details are in the earlier onUserEnter data.
     */
    void onUserLeave(long userId);

    /**
     * A user's right, audio, video, main-speaker, screen-share or media-share state changed.
     */
    void onUserUpdate(RoomUserInfo userInfo);

    /**
     * The shared window layout changed (for example a whiteboard or a vote became the active data
     * window).
     */
    void onWndState(RoomWndState state);

    /**
     * The VoteInfo's startTime and vote flag are local fields the app sets itself.
     */
    void onStartVote(long srcUserId, VoteInfo voteInfo);

    void onStopVote(long meetingId, long voteId);

    void onCloseVote(long userId, long voteId);

    /**
     * Comes with the meeting id rather than a user id, unlike onStartVote.
     */
    void onBrdVoteResult(long meetingId, VoteInfo voteInfo);

    /**
     * Answer of callInvitation: the callees with their first call status.
     */
    void onCallInvitation(CallUserInfo[] users);

    void onHangUp(CallUserInfo user);

    void onCallState(CallUserInfo user);

    void onCallList(CallUserInfo user);

    /**
     * The room was closed, or the local user was removed from it.
     */
    void onRoomClosed(int reason);

    /**
     * The connection to the meeting server is lost.
     */
    void onSessionClosed();
}

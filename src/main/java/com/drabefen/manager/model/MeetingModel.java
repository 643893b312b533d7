/*
 * Holds one native room object per meeting. startMeeting creates it, binds a RoomNotify for its
 * callbacks, hands it to the vote, phone and camera singletons and then starts the room.
 * leaveMeeting exits, releases and drops it, then clears the other models. Every room callback is
 * reposted to the main thread, where it updates the shared MeetingInfo and forwards user, video,
 * vote, call and share events to the singleton models. Local layout changes write the same
 * MeetingInfo, may send a window state to the room, and notify observers on the main thread.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.MediaShareModel;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.VncRecvModel;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Observable;

/**
 * Singleton over the native meeting room (MeetingRoomConfState). It receives the room's
 * callbacks on the main thread and keeps the models up to date: users (UserModel), videos
 * (VideoModel), votes, phone calls, shares and the room layout. Observers get the MeetingInfo
 * whenever the layout changes.
 */
public class MeetingModel extends Observable {

    private static final String TAG = "MeetingModel";
    /**
     * Created lazily in getInstance under the class lock, so concurrent first calls still share
     * one instance.
     */
    private static MeetingModel instance;

    /** Layout type of the room: standard, or cultivate (training, the data window is big). */
    public enum LayoutType {
        STANDARD_LAYOUT,
        CULTIVATE_LAYOUT
    }

    /** The data window in the data layout. */
    public enum DataActive {
        DATA_NONE,
        DATA_WHITEBOARD,
        DATA_VOTE,
        DATA_MEDIA_SHARE,
        DATA_APP_SHARE
    }

    public enum FullType {
        DATA_FULL_SCREEN,
        NOT_FULL_SCREEN
    }

    /** State of the online (PaaS) media session. */
    public enum SessionState {
        SESSION_DISCONNECTED(0),
        SESSION_CONNECTING(1),
        SESSION_CONNECTED(2),
        SESSION_RECONNECTING(3);

        private final int value;

        SessionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state with this value, or null when no state has it. */
        public static SessionState fromValue(int value) {
            // Linear scan over the constants, e.g. fromValue(2) returns SESSION_CONNECTED while
            // fromValue(7) matches none and returns null.
            for (SessionState state : values()) {
                if (state.value == value) {
                    return state;
                }
            }
            return null;
        }
    }

    public interface IConnectStateListener {
        void onSessionStateChanged(SessionState state, int errorCode);
    }

    /** Told when the room ends for the local user (closed, removed, or the connection lost). */
    public interface RoomStateListener {
        void onRoomClosed(int reason);

        void onSessionClosed();
    }

    /**
     * getMeetingInfo and the observers get this live object, not a copy. startMeeting replaces it
     * with a fresh one, so a reference taken in an earlier meeting no longer follows the room.
     */
    private MeetingInfo meetingInfo = new MeetingInfo();
    /**
     * Non-null only between startMeeting and leaveMeeting. It doubles as the in-meeting flag that
     * startMeeting checks and that every send to the room tests.
     */
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Read on the main thread when the room closes. leaveMeeting drops it, so each meeting must
     * set its listener again.
     */
    private RoomStateListener roomStateListener;

    private MeetingModel() {
    }

    public static synchronized MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * Starts the meeting room once the room is entered: binds the room callbacks and hands the
     * room to the vote, phone and camera models.
     *
     * @param receiveVideo whether remote videos are received (the receive-video setting)
     */
    public void startMeeting(Activity activity, boolean receiveVideo) {
        // A second start while a room exists is ignored, so the running room and its callbacks are
        // never bound twice.
        if (meetingRoomConfState != null) {
            return;
        }
        // A fresh MeetingInfo keeps the previous meeting's id, name, invite code and layout from
        // showing in the new one.
        meetingInfo = new MeetingInfo();
        // Set before the room exists, so videos added from the first user callbacks already take
        // the right receive state.
        VideoModel.getInstance().setReceiveVideo(receiveVideo);
        meetingRoomConfState = new MeetingRoomConfState();
        // Callbacks are bound before the room is handed to other models or started, so RoomNotify
        // is in place when the room begins reporting.
        meetingRoomConfState.initAction(new RoomNotify());
        VoteModel.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        // The activity is held weakly, so the phone model does not keep a finished Activity alive.
        PhoneModel.getInstance().setMeetingRoomConfStateAndActivity(meetingRoomConfState,
                new WeakReference<>(activity));
        CameraDeviceController.getInstance().setMeetingRoomConfState(meetingRoomConfState);
        Logger.info(TAG, "start meeting room");
        meetingRoomConfState.startMainMeetingRoom();
        meetingRoomConfState.initComplete();
    }

    /**
     * Leaves the meeting room and forgets its users, videos and shares.
     */
    public void leaveMeeting() {
        // The room may already be null, for example after a second leave. The model cleanup below
        // still runs each time.
        if (meetingRoomConfState != null) {
            Logger.info(TAG, "leave meeting room");
            meetingRoomConfState.exitMainMeetingRoom();
            // Exit comes before release. Nulling the field afterwards makes
            // getMeetingRoomConfState report no meeting and lets startMeeting run again.
            meetingRoomConfState.release();
            meetingRoomConfState = null;
        }
        CameraDeviceController.getInstance().setMeetingRoomConfState(null);
        VoteModel.releaseObj();
        WhiteBoardModel.getInstance().closeAll();
        ShareBeanManager.clear();
        VideoModel.getInstance().clear();
        UserModel.getInstance().clear();
        // Dropping the listener means close callbacks still queued on the main thread find it null
        // and do nothing.
        roomStateListener = null;
    }

    public void setRoomStateListener(RoomStateListener roomStateListener) {
        this.roomStateListener = roomStateListener;
    }

    /** The meeting room, or null outside a meeting. */
    public MeetingRoomConfState getMeetingRoomConfState() {
        return meetingRoomConfState;
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public long getMeetingId() {
        return meetingInfo.meetingId;
    }

    /** The meeting name, or null until the room has reported it. */
    public String getMeetingName() {
        return meetingInfo.meetingName;
    }

    public LayoutType getLayoutType() {
        return meetingInfo.layoutType;
    }

    public boolean isCultivate() {
        return meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT;
    }

    public boolean isAudioMeeting() {
        return meetingInfo.audioMeeting;
    }

    /** True while the videos, not a data window, are the main area. */
    public boolean isInVideoLayout() {
        return !meetingInfo.dataLayout;
    }

    /**
     * Switches between the video and the data layout; the shown share becomes the active data.
     * A chair or the main speaker also sets it for everybody in the room.
     */
    public void broadcastLayoutMode(RoomWndState.LayoutMode layoutMode) {
        // Only LAYOUT_MODE_DATA counts as the data layout; any other mode means the video layout.
        boolean data = layoutMode == RoomWndState.LayoutMode.LAYOUT_MODE_DATA;
        meetingInfo.dataLayout = data;
        // The shown share is looked up by its show id. Without one, dataActive keeps whatever
        // value it had before.
        BaseShareBean shown = ShareBeanManager.getById(ShareBeanManager.getShowId());
        if (shown != null) {
            meetingInfo.dataActive = toDataActive(shown.getType());
        }
        BaseUser local = UserModel.getInstance().getLocalUser();
        // Only a main speaker, or a user with the highest permission, sends the layout to the
        // room. Everyone else changes only their own view.
        if (meetingRoomConfState != null && local != null
                && (local.isMainSpeakerDone() || local.checkHighestPermission())) {
            RoomWndState state = new RoomWndState();
            state.layoutMode = layoutMode;
            // With no shown share, the state sent carries only the layout mode.
            if (shown != null) {
                state.dataType = shown.getType();
                state.activeId = shown.getId();
            }
            meetingRoomConfState.wndState(state, true);
        }
        // Observers are told in every case, even when the room was not told.
        notifyLayoutChanged();
    }

    /**
     * Puts the data window into or out of full screen.
     *
     * @param notifyRoom also tells the room the current window state
     */
    public void broadcastFullScreenMode(FullType fullType, boolean notifyRoom) {
        // The full-screen type is stored only locally. The state sent below carries just the
        // layout mode derived from dataLayout, and no permission check is made here.
        meetingInfo.fullType = fullType;
        if (notifyRoom && meetingRoomConfState != null) {
            RoomWndState state = new RoomWndState();
            state.layoutMode = meetingInfo.dataLayout ? RoomWndState.LayoutMode.LAYOUT_MODE_DATA
                    : RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL;
            meetingRoomConfState.wndState(state, true);
        }
        notifyLayoutChanged();
    }

    /**
     * Always posted, even from the main thread, so observers run after the current task.
     * setChanged must come first, or Observable skips the notification.
     */
    private void notifyLayoutChanged() {
        HandlerUtils.postToMain(() -> {
            setChanged();
            notifyObservers(meetingInfo);
        });
    }

    /**
     * Null and unmatched data types both map to DATA_NONE.
     */
    private static DataActive toDataActive(RoomWndState.DataType type) {
        if (type == null) {
            return DataActive.DATA_NONE;
        }
        switch (type) {
            case DATA_TYPE_WB:
                return DataActive.DATA_WHITEBOARD;
            case DATA_TYPE_VOTE:
                return DataActive.DATA_VOTE;
            case DATA_TYPE_MEDIASHARE:
                return DataActive.DATA_MEDIA_SHARE;
            case DATA_TYPE_APPSHARE:
                return DataActive.DATA_APP_SHARE;
            default:
                return DataActive.DATA_NONE;
        }
    }

    /**
     * The room's callbacks. They may come on any thread; each is handled on the main thread.
     */
    private class RoomNotify implements MeetingRoomConfStateNotify {

        @Override
        public void onRoomInfo(long roomId, String roomName, byte roomMode, boolean audioMeeting) {
            HandlerUtils.postToMain(() -> {
                Logger.info(TAG, "room " + roomId + " " + roomName + ", mode " + roomMode);
                meetingInfo.meetingId = roomId;
                meetingInfo.meetingName = roomName;
                meetingInfo.audioMeeting = audioMeeting;
                // Mode 1 selects the cultivate layout. Any other value, for example 0 or 2, gives
                // the standard layout.
                meetingInfo.layoutType = roomMode == 1 ? LayoutType.CULTIVATE_LAYOUT : LayoutType.STANDARD_LAYOUT;
                // The room may be released between the callback and this posted task, so it is
                // checked before the invitation code is requested; the answer arrives in
                // onInvitationCode.
                if (meetingRoomConfState != null) {
                    meetingRoomConfState.sendInvitationCodeCmd();
                }
                notifyLayoutChanged();
            });
        }

        @Override
        public void onInvitationCode(String inviteCode) {
            // The code is only stored; observers are not told.
            HandlerUtils.postToMain(() -> meetingInfo.inviteCode = inviteCode);
        }

        @Override
        public void onUserEnter(RoomUserInfo userInfo, boolean isLocalUser) {
            HandlerUtils.postToMain(() -> {
                UserModel userModel = UserModel.getInstance();
                if (isLocalUser) {
                    // The local id is set before the user is added, so the new entry that
                    // onUsersEnter creates is flagged as local.
                    userModel.setLocalUserId(userInfo.userId);
                }
                userModel.onUsersEnter(new RoomUserInfo[]{userInfo});
                // Read again because onUsersEnter stores a new object. Videos open only if the
                // user is already broadcasting on entry.
                BaseUser user = userModel.getUserById(userInfo.userId);
                if (user != null && user.isVideoDone()) {
                    VideoModel.getInstance().onUserVideoChanged(user);
                }
            });
        }

        @Override
        public void onUserLeave(long userId) {
            HandlerUtils.postToMain(() -> {
                // The user's videos are closed first. The removed user object is then used to end
                // its media share and VNC receive, so those models drop it too.
                VideoModel.getInstance().removeUserVideos(userId);
                BaseUser user = UserModel.getInstance().onUserLeave(userId);
                if (user != null && !user.isMediaShareNone()) {
                    // The user's share ids are reset to 0 before the media share model is told
                    // state 0 for this user.
                    user.updateShareId((byte) 0, (byte) 0);
                    MediaShareModel.getInstance().updateMediaShareState(user, (byte) 0, (byte) 0);
                }
                if (user != null && !user.isVncNone()) {
                    VncRecvModel.getInstance().onUserVncStop(user);
                }
            });
        }

        @Override
        public void onUserUpdate(RoomUserInfo userInfo) {
            HandlerUtils.postToMain(() -> {
                BaseUser before = UserModel.getInstance().getUserById(userInfo.userId);
                // The VNC state is captured before the update, since onUserUpdate may change it or
                // replace the object on a right change.
                boolean hadVnc = before != null && !before.isVncNone();
                int changed = UserModel.getInstance().onUserUpdate(userInfo);
                BaseUser user = UserModel.getInstance().getUserById(userInfo.userId);
                // An unknown user, or an update that changed no bit, forwards nothing.
                if (user == null || changed == 0) {
                    return;
                }
                // Either the video bit or the channel-list bit refreshes the user's videos.
                if ((changed & (UserHelper.ATTR_VIDEO | UserHelper.ATTR_AV_INFO)) != 0) {
                    VideoModel.getInstance().onUserVideoChanged(user);
                }
                if ((changed & UserHelper.ATTR_MEDIA_SHARE) != 0) {
                    MediaShareModel.getInstance().updateMediaShareState(user, userInfo.mediaShareState,
                            (byte) 0);
                }
                if ((changed & UserHelper.ATTR_VNC) != 0) {
                    // VNC is stopped only if it ran before the update. If the new state is not
                    // none, start is called even when it was already running. Example: hadVnc
                    // false with state still none calls neither.
                    if (user.isVncNone() && hadVnc) {
                        VncRecvModel.getInstance().onUserVncStop(user);
                    } else if (!user.isVncNone()) {
                        VncRecvModel.getInstance().onUserVncStart(user);
                    }
                }
            });
        }

        @Override
        public void onWndState(RoomWndState state) {
            HandlerUtils.postToMain(() -> {
                // The room's layout always applies. dataActive, the vote and the whiteboard change
                // only when a data type is given, and a whiteboard opens only for a positive id.
                meetingInfo.dataLayout = state.layoutMode == RoomWndState.LayoutMode.LAYOUT_MODE_DATA;
                if (state.dataType != null) {
                    meetingInfo.dataActive = toDataActive(state.dataType);
                    if (state.dataType == RoomWndState.DataType.DATA_TYPE_VOTE) {
                        VoteModel.getInstance().activeVote(state.activeId);
                    } else if (state.dataType == RoomWndState.DataType.DATA_TYPE_WB && state.activeId > 0) {
                        WhiteBoardModel.getInstance().openSharedWb(state.activeId);
                    }
                }
                // Notifies directly because this already runs on the main thread, whereas
                // notifyLayoutChanged would post once more.
                setChanged();
                notifyObservers(meetingInfo);
            });
        }

        @Override
        public void onStartVote(long srcUserId, VoteInfo voteInfo) {
            HandlerUtils.postToMain(() -> VoteModel.getInstance().onStartVoteCallBack(srcUserId, voteInfo));
        }

        @Override
        public void onStopVote(long meetingId, long voteId) {
            HandlerUtils.postToMain(() -> VoteModel.getInstance().onStopVoteCallBack(meetingId, voteId));
        }

        @Override
        public void onCloseVote(long userId, long voteId) {
            HandlerUtils.postToMain(() -> VoteModel.getInstance().onCloseVoteCallBack(userId, voteId));
        }

        @Override
        public void onBrdVoteResult(long meetingId, VoteInfo voteInfo) {
            HandlerUtils.postToMain(() -> VoteModel.getInstance().onBrdVoteResultCallBack(meetingId, voteInfo));
        }

        @Override
        public void onCallInvitation(CallUserInfo[] users) {
            // The elements are copied on the callback thread, so later changes to the caller's
            // array do not reach the posted list.
            ArrayList<CallUserInfo> list = new ArrayList<>(Arrays.asList(users));
            HandlerUtils.postToMain(() -> PhoneModel.getInstance().onCallInvitationCallBack(list));
        }

        @Override
        public void onHangUp(CallUserInfo user) {
            HandlerUtils.postToMain(() -> PhoneModel.getInstance().onHangUpCallBack(user));
        }

        @Override
        public void onCallState(CallUserInfo user) {
            HandlerUtils.postToMain(() -> PhoneModel.getInstance().onStateCallBack(user));
        }

        @Override
        public void onCallList(CallUserInfo user) {
            HandlerUtils.postToMain(() -> PhoneModel.getInstance().onCallListCallBack(user));
        }

        @Override
        public void onRoomClosed(int reason) {
            HandlerUtils.postToMain(() -> {
                Logger.info(TAG, "room closed: " + reason);
                // Forwarded only while a listener is set; after leaveMeeting nothing is called.
                if (roomStateListener != null) {
                    roomStateListener.onRoomClosed(reason);
                }
            });
        }

        @Override
        public void onSessionClosed() {
            HandlerUtils.postToMain(() -> {
                Logger.info(TAG, "session closed");
                // Like onRoomClosed, this does nothing once leaveMeeting has dropped the listener.
                if (roomStateListener != null) {
                    roomStateListener.onSessionClosed();
                }
            });
        }
    }
}

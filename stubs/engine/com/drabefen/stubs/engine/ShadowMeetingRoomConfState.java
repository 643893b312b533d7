package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.adaptor.VoteOption;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Stands in for the native meeting room (MeetingRoomConfState) and the server behind it: once the
 * room is entered, startMainMeetingRoom reports the room, the local user and the room's other
 * members from rooms.json; the local user's state requests are granted as asked. What only another
 * participant does (a vote, a shared board or screen, a phone callee's answer) is delivered by the
 * public static methods, which a test calls.
 */
@Implements(MeetingRoomConfState.class)
public class ShadowMeetingRoomConfState {

    /** The notify of the room the app is in, for the static methods. */
    private static MeetingRoomConfStateNotify current;
    private static long nextVoteId = 1;
    private static String lastVoteResult;

    private MeetingRoomConfStateNotify notify;

    @Resetter
    public static void reset() {
        current = null;
        nextVoteId = 1;
        lastVoteResult = null;
    }

    @Implementation
    protected int setUICallBack(MeetingRoomConfStateNotify callBackObj) {
        notify = callBackObj;
        current = callBackObj;
        return Engine.newHandle();
    }

    @Implementation
    protected void destroy(int objId) {
        if (current == notify) {
            current = null;
        }
        notify = null;
    }

    @Implementation
    protected void startMainMeetingRoom() {
        post(() -> {
            Engine.Room room = Engine.room;
            notify.onRoomInfo(room.roomId, room.name, (byte) 0, false);
            for (RoomUserInfo user : Engine.users.values()) {
                notify.onUserEnter(user, user == Engine.localUser);
            }
        });
    }

    @Implementation
    protected void exitMainMeetingRoom() {
        Engine.leave();
    }

    @Implementation
    protected void closeRoom(int closeState, String pwd) {
        MeetingRoomConfStateNotify n = notify;
        Engine.leave();
        Engine.post(() -> {
            if (n != null) {
                n.onRoomClosed(closeState);
            }
        });
    }

    @Implementation
    protected void sendInvitationCodeCmd() {
        // The room number serves as the invitation code.
        post(() -> notify.onInvitationCode(String.valueOf(Engine.room.roomId)));
    }

    @Implementation
    protected void userAudioState(long uid, byte opState, byte isContinue) {
        // The callers pass the requested state in the third argument (see CameraDeviceController).
        update(uid, u -> u.audioState = grant(isContinue));
    }

    @Implementation
    protected void userVideoState(long uid, byte opState, byte isContinue) {
        update(uid, u -> u.videoState = grant(isContinue));
    }

    /**
     * Applying for main speaker (1) waits for the room's chair, who grants it (2) a moment later;
     * other states are taken as they are.
     */
    @Implementation
    protected void userDataState(long uid, byte state) {
        update(uid, u -> u.dataState = state);
        if (state == 1 && hasChair()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> post(() -> update(uid, u -> {
                if (u.dataState == 1) {
                    u.dataState = 2;
                }
            })), 500);
        }
    }

    /**
     * The local user's own screen share starts (1) or stops (0); a member's share that the local
     * user stops (0) ends as when that member stops it.
     */
    @Implementation
    protected void userVNCState(long uid, byte state) {
        if (uid == Engine.localUser.userId) {
            update(uid, u -> u.vncState = (byte) (state != 0 ? 2 : 0));
        } else {
            shareScreen(uid, state != 0);
        }
    }

    @Implementation
    protected void kickUser(long targetUid, long roleItem) {
        Engine.users.remove(targetUid);
        post(() -> notify.onUserLeave(targetUid));
    }

    /** Phone callees are being called (802) until a test answers for them with callState. */
    @Implementation
    protected void callInvitation(CallUserInfo[] users, int count) {
        for (CallUserInfo u : users) {
            u.callStatus = 802;
        }
        post(() -> notify.onCallInvitation(users));
    }

    @Implementation
    protected void hangUp(CallUserInfo[] users, int count) {
        post(() -> {
            for (CallUserInfo u : users) {
                u.callStatus = 800;
                notify.onHangUp(u);
            }
        });
    }

    /**
     * The local user's answer to a vote, in the order VoteModel passes it (voter, vote creator,
     * vote id, given up, answers); the server keeps the latest, which lastVoteResult() tells.
     */
    @Implementation
    protected void voteResult(long srcUserId, long createUserId, long voteId, boolean giveUp,
                              VoteItemResult[] results) {
        StringBuilder sb = new StringBuilder("vote " + voteId + " by " + srcUserId + (giveUp ? " gave up" : ""));
        for (VoteItemResult r : results) {
            sb.append(" item ").append((int) ReflectionHelpers.getField(r, "item")).append(" picked ")
                    .append(Arrays.toString((int[]) ReflectionHelpers.getField(r, "selist")));
        }
        lastVoteResult = sb.toString();
    }

    /** The chair closes a vote (arguments in VoteModel's order): the room hears it closed. */
    @Implementation(methodName = "closeVote")
    protected void closeVoteOfRoom(long srcUserId, long voteId) {
        post(() -> notify.onCloseVote(srcUserId, voteId));
    }

    /** The latest vote answer the server got, e.g. "vote 1 by 10001 item 0 picked [1]", or null. */
    public static String lastVoteResult() {
        return lastVoteResult;
    }

    // ---- what other participants do; called by tests ----

    /**
     * The room member srcUserId starts a vote with one single-choice question.
     *
     * @return the vote id
     */
    public static long startVote(long srcUserId, String name, int minutes, String question, String... options) {
        VoteInfo vote = new VoteInfo();
        long id = nextVoteId++;
        vote.setVoteId(id);
        ReflectionHelpers.setField(vote, "voteName", name);
        ReflectionHelpers.setField(vote, "voteDesc", "");
        ReflectionHelpers.setField(vote, "createUserId", srcUserId);
        ReflectionHelpers.setField(vote, "durationMinute", minutes);
        ReflectionHelpers.setField(vote, "allUserCount", Engine.users.size());
        VoteItem item = new VoteItem();
        ReflectionHelpers.setField(item, "type", 1);
        ReflectionHelpers.setField(item, "content", question);
        for (String text : options) {
            VoteOption option = new VoteOption();
            ReflectionHelpers.setField(option, "strText", text);
            item.getOptions().add(option);
        }
        vote.getVoteItems().add(item);
        deliver(n -> n.onStartVote(srcUserId, vote));
        return id;
    }

    /** The creator closes the vote. */
    public static void closeVote(long srcUserId, long voteId) {
        deliver(n -> n.onCloseVote(srcUserId, voteId));
    }

    /** The member opens a shared whiteboard, which becomes the room's active data window. */
    public static void shareBoard(long userId, long boardId) {
        RoomWndState state = new RoomWndState();
        state.layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_DATA;
        state.dataType = RoomWndState.DataType.DATA_TYPE_WB;
        state.activeId = boardId;
        deliver(n -> n.onWndState(state));
    }

    /**
     * The member starts (or stops) sharing the screen; the room's data window turns to the shared
     * screen (or back to the videos).
     */
    public static void shareScreen(long userId, boolean sharing) {
        RoomUserInfo u = Engine.users.get(userId);
        if (u != null) {
            u.vncState = (byte) (sharing ? 2 : 0);
            deliver(n -> n.onUserUpdate(u));
            RoomWndState state = new RoomWndState();
            state.layoutMode = sharing ? RoomWndState.LayoutMode.LAYOUT_MODE_DATA
                    : RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL;
            state.dataType = RoomWndState.DataType.DATA_TYPE_APPSHARE;
            state.activeId = userId;
            deliver(n -> n.onWndState(state));
        }
    }

    /** A phone callee answers (801), hangs up or does not answer (800). */
    public static void callState(String phoneNumber, int status) {
        CallUserInfo u = new CallUserInfo();
        u.userPhoneNumber = phoneNumber;
        u.callStatus = status;
        deliver(n -> n.onCallState(u));
    }

    // ---- helpers ----

    private static boolean hasChair() {
        for (RoomUserInfo u : Engine.users.values()) {
            if (u.userRight == 3) {
                return true;
            }
        }
        return false;
    }

    private interface Event {
        void to(MeetingRoomConfStateNotify notify);
    }

    private interface Change {
        void apply(RoomUserInfo user);
    }

    private static void deliver(Event event) {
        Engine.post(() -> {
            if (current != null) {
                event.to(current);
            }
        });
    }

    /**
     * The room's chair grants every request at once: applying (1) becomes done (2); other states
     * are taken as they are.
     */
    private static byte grant(byte state) {
        return state == 1 ? 2 : state;
    }

    private void update(long uid, Change change) {
        RoomUserInfo u = Engine.users.get(uid);
        if (u != null) {
            change.apply(u);
            post(() -> notify.onUserUpdate(u));
        }
    }

    private void post(Runnable r) {
        Engine.post(() -> {
            if (notify != null && Engine.inMeeting()) {
                r.run();
            }
        });
    }
}

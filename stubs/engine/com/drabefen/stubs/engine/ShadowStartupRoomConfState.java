package com.drabefen.stubs.engine;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native startup flow (StartupRoomConfState) and the meeting server it talks to:
 * enters the room named by the cached login parameters, reporting progress through onState, asking
 * for the room password when the room has one (again after a wrong one), and ending with
 * onActionResult: 0 when in, Engine.ROOM_NOT_EXIST for a room the server does not know.
 */
@Implements(StartupRoomConfState.class)
public class ShadowStartupRoomConfState {

    private StartupRoomConfStateNotify notify;
    /** Bumped on cancel and destroy, so steps posted before are dropped. */
    private int run;

    @Implementation
    protected int setUiCallBack(StartupRoomConfStateNotify uiCallBackObj) {
        notify = uiCallBackObj;
        return Engine.newHandle();
    }

    @Implementation
    protected void destroy(int objId) {
        run++;
        notify = null;
    }

    @Implementation
    protected void startupMeetingRoom() {
        connect();
    }

    @Implementation
    protected void startupMeetingRoomWhenUserSelectedRoom() {
        connect();
    }

    @Implementation
    protected void startupMeetingRoomWhenUpdateLater() {
        connect();
    }

    @Implementation
    protected void startupMeetingRoomWhenInputRoomPassWord() {
        post(this::checkPasswordAndEnter);
    }

    @Implementation
    protected void cancelStartup() {
        run++;
    }

    /** Verifies the user before entering (state 11); the app then goes on with the selected room. */
    @Implementation
    protected void veriyfyUser() {
        post(() -> {
            Engine.local();
            notify.onState(11);
        });
    }

    private void connect() {
        post(() -> {
            notify.onState(0);
            notify.onState(1);
            Engine.Room room = Engine.findRoom(roomId());
            if (room == null) {
                notify.onActionResult(Engine.ROOM_NOT_EXIST);
                return;
            }
            notify.onState(2);
            notify.onState(3);
            checkPasswordAndEnter();
        });
    }

    private void checkPasswordAndEnter() {
        Engine.Room room = Engine.findRoom(roomId());
        if (room == null) {
            notify.onActionResult(Engine.ROOM_NOT_EXIST);
            return;
        }
        String given = Engine.loginCache.roomPassword;
        if (room.password != null && !room.password.isEmpty() && !room.password.equals(given)) {
            notify.inputRoomPassword(given);
            return;
        }
        for (int state = 4; state <= 10; state++) {
            notify.onState(state);
        }
        Engine.enter(room);
        notify.onActionResult(0);
    }

    private long roomId() {
        LoginParam p = Engine.loginCache;
        return p.loginRoomID != 0 ? p.loginRoomID : Engine.currentRoomId;
    }

    /** Runs the step on the main looper unless the flow was cancelled or destroyed meanwhile. */
    private void post(Runnable step) {
        final int mine = run;
        Engine.post(() -> {
            if (mine == run && notify != null) {
                step.run();
            }
        });
    }
}

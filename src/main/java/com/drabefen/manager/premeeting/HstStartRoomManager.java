/*
 * Drives the flow of entering a meeting room. It fills the cached login parameters, starts a
 * StartupRoomConfState with itself as the notify target, and relays that object's callbacks to a
 * single StartRoomListener. The isEnter flag blocks a second enterRoom or joinRoom until a
 * callback, cancel or the timeout clears it. Each entry posts this object to a Handler for 60
 * seconds; run() fires on timeout, cancels and reports session close. onState above 3 and the
 * ending callbacks remove the pending timeout.
 */
package com.drabefen.manager.premeeting;

import android.os.Handler;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.StartupRoomConfState;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

/**
 * 进入房间管理器.
 */
public class HstStartRoomManager implements StartupRoomConfStateNotify, Runnable {

    private static HstStartRoomManager instance;
    /**
     * Timeout in milliseconds: 60 * 1000 = 60000, so run() fires one minute after an entry starts
     * unless removed first.
     */
    private final int timeout = 60 * 1000;

    /**
     * Last state reported by onState for the current entry (0 until one arrives); cancel() tears
     * down the startup only while this is 6 or less.
     */
    private int state = 0;
    private StartupRoomConfState startupRoomConfState;
    private String username;
    private String password;
    /**
     * Created with no arguments, so it uses the Looper of the thread that first calls getInstance;
     * that thread must have a Looper, and run() executes on it.
     */
    private Handler handler;
    /**
     * Set at the start of enterRoom or joinRoom and cleared by cancel, the timeout, a password
     * prompt, an action result or a session failure.
     */
    private boolean isEnter = false;

    private HstStartRoomManager() {
        state = 0;
        handler = new Handler();
    }

    public static HstStartRoomManager getInstance() {
        if (instance == null) {
            instance = new HstStartRoomManager();
        }
        return instance;
    }

    private StartRoomListener listener;

    public interface StartRoomListener {
        /**
         * 返回会话关闭
         */
        void onSessionClose();

        void inputRoomPassword(String roomPassword);

        /**
         * 返回从C++抛上来的事件 ID
         */
        void onState(int state);

        void onActionResult(int result);
    }

    public void setStartRoomListener(StartRoomListener startRoomListener) {
        this.listener = startRoomListener;
    }

    /**
     * 设置账号密码
     */
    public void setLoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * 登录
     */
    public void enterRoom(RoomInfo room) {

        // Guard against a second entry while one is in progress; the call is silently dropped.
        if (isEnter) return;

        isEnter = true;
        state = 0;

        // The cached login parameters are changed in place and written back, so fields not set
        // here keep their earlier values.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.loginRoomID = room.roomID;
        loginParam.userPassword = password;
        loginParam.lastUserName = username;
        // The room password is cleared, so it is sent only through enterRoomByPassword after the
        // service asks for it.
        loginParam.roomPassword = null;
        loginParam.loginWithUnRegister = false;
        loginParam.userLoginType = 1;

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().setCurrentRoomInfo(room);

        // An existing startup object is reused, but this manager is registered again as its notify
        // target.
        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        } else {
            startupRoomConfState.initAction(this);
        }

        startupRoomConfState.startupMeetingRoom();
        // Arms the timeout; onState above 3 or an ending callback removes it.
        handler.postDelayed(this, timeout);
    }

    public void initStartupRoomConfState() {
        startupRoomConfState = new StartupRoomConfState();
        startupRoomConfState.initAction(this);
    }

    public void joinRoom(RoomInfo roomInfo, String lastNickName) {
        if (isEnter) return;

        isEnter = true;
        state = 0;

        LoginParam loginRoomInfo = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginRoomInfo.loginRoomID = roomInfo.roomID;
        loginRoomInfo.lastNickName = lastNickName;
        loginRoomInfo.roomPassword = null;
        // Unlike enterRoom, this path logs in as unregistered (type 2) with a nickname, and it
        // also persists the parameters with saveLoginParamFromCache.
        loginRoomInfo.loginWithUnRegister = true;
        loginRoomInfo.userLoginType = 2;

        ConfDataContainer.getInstance().setCurrentRoomInfo(roomInfo);
        ConfDataContainer.getInstance().setLoginInfoToCache(loginRoomInfo);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }

        startupRoomConfState.startupMeetingRoom();
        handler.postDelayed(this, timeout);
    }

    /**
     * 通过密码进入
     */
    public void enterRoomByPassword(String password) {
        // Continues a startup that stopped at inputRoomPassword; it neither sets isEnter nor arms
        // a new timeout.
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.roomPassword = password;

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();

        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }
        startupRoomConfState.startupMeetingRoomWhenInputRoomPassWord();
    }

    /**
     * 取消登录未完成的流程
     */
    public void cancel() {
        isEnter = false;
        handler.removeCallbacks(this);
        // Teardown happens only while the last state is 6 or less; for example, after onState(7)
        // cancel only clears the flag and the timer and leaves the startup object running.
        if (startupRoomConfState != null && state <= 6) {
            ConfDataContainer.getInstance().exitMeetingRoom();
            startupRoomConfState.cancelStartup();
            // Releasing and nulling the field makes the next entry create a fresh
            // StartupRoomConfState.
            destroyStartupRoomConfState();
        }
    }

    /**
     * 销毁登录流程
     */
    public void destroyStartupRoomConfState() {
        if (startupRoomConfState != null) {
            startupRoomConfState.release();
            startupRoomConfState = null;
        }
    }

    @Override
    public void onUserCancel() {
        System.out.println("MyStartupRoomConfStateNotify: OnUserCancel");
        handler.removeCallbacks(this);
        isEnter = false;
        // cancel also clears the flag and the timer, then tears down the startup if the state
        // allows, before the listener hears of the close.
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    @Override
    public void onSessionClosed() {
        System.out.println("MyStartupRoomConfStateNotify: OnSessionClosed");
        handler.removeCallbacks(this);
        isEnter = false;
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    public void onSessionCreateFailed() {
        System.out.println("MyStartupRoomConfStateNotify: OnSessionCreateFailed");
        handler.removeCallbacks(this);
        isEnter = false;
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }

    @Override
    public void onState(int state) {
        this.state = state;
        // 超过进入会议室的全部连接之后 取消计时器
        if (state > 3) {
            handler.removeCallbacks(this);
        }
        System.out.println("MyStartupRoomConfStateNotify: OnState=" + state);
        if (listener != null) {
            listener.onState(state);
        }
    }

    @Override
    public void inputRoomPassword(String roomPassword) {
        System.out.println("MyStartupRoomConfStateNotify: InputRoomPassword");
        // The startup object is kept so that enterRoomByPassword can resume it; isEnter is cleared
        // so a new entry is not blocked.
        handler.removeCallbacks(this);
        isEnter = false;
        if (listener != null) {
            listener.inputRoomPassword(roomPassword);
        }
    }

    @Override
    public void onNeedUpdate(boolean force, String upgradeVersion, String[] downloadUrls) {
        System.out.println("MyStartupRoomConfStateNotify: OnNeedUpdate");
        // The force flag, version and download URLs are not consulted; startup simply continues as
        // if the update were deferred.
        if (startupRoomConfState == null) {
            initStartupRoomConfState();
        }
        startupRoomConfState.startupMeetingRoomWhenUpdateLater();
    }

    @Override
    public void onActionResult(int result) {
        // Ends the attempt without cancel(), so the startup object is not released here.
        isEnter = false;
        handler.removeCallbacks(this);
        if (listener != null) {
            listener.onActionResult(result);
        }
    }

    @Override
    public void run() {
        cancel();
        if (listener != null) {
            listener.onSessionClose();
        }
    }
}

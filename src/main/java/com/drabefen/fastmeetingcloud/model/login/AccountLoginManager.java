package com.drabefen.fastmeetingcloud.model.login;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Account login on a private meeting server, through the engine: the account goes into the
 * engine's login parameters and the engine logs in to ask for the account's room list. A room
 * list (even an empty one) means the login passed; an error code means it was refused. With
 * several servers (from a link) each is tried in turn until one accepts.
 */
public class AccountLoginManager implements SelectRoomConfStateNotify {
    private static final String TAG = "AccountLoginManager";
    /**
     * The engine's answer is awaited this long before the login counts as a network failure.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static final int ERROR_TIMEOUT = 2001;

    /**
     * A single instance, so login state is shared by every caller.
     */
    private static AccountLoginManager instance;

    /**
     * Engine notifications arrive on other threads; they are posted here so that all login state
     * changes on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private SelectRoomConfState selectRoomConfState;
    private OnLoginCallback loginCallback;
    private List<ServerParam> servers = new ArrayList<>();
    private int serverIndex = 0;

    public interface OnLoginCallback {
        void onLoginSuccess();

        void onLoginFailed(int errorCode);
    }

    public interface OnCancelCallback {
        void onCanceled();
    }

    public static synchronized AccountLoginManager getInstance() {
        if (instance == null) {
            instance = new AccountLoginManager();
        }
        return instance;
    }

    private AccountLoginManager() {
    }

    /**
     * Servers to try in turn for the next login.
     */
    public void setServers(List<ServerParam> servers) {
        // Copied so later changes to the caller's list do not touch a running login.
        this.servers = servers == null ? new ArrayList<>() : new ArrayList<>(servers);
        this.serverIndex = 0;
    }

    /**
     * Keeps the account in the engine's saved login parameters, to prefill the login form.
     */
    public void saveUserNameAndPassword(String userName, String password) {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (loginParam == null) {
            return;
        }
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        // Marks the password as kept, so getLastUserNameAndPassword returns it.
        loginParam.saveUserPassword = true;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        ConfDataContainer.getInstance().saveLoginParamFromCache();
    }

    /**
     * The saved account: {user name, password}; the password is null when it was not kept.
     */
    public String[] getLastUserNameAndPassword() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (loginParam == null) {
            return new String[]{null, null};
        }
        return new String[]{loginParam.lastUserName, loginParam.saveUserPassword ? loginParam.userPassword : null};
    }

    public void login(String userName, String password, OnLoginCallback callback) {
        loginCallback = callback;
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        if (loginParam == null) {
            // Without cached login parameters the login fails at once, on the caller's thread,
            // with the timeout code.
            notifyResult(ERROR_TIMEOUT);
            return;
        }
        loginParam.lastUserName = userName;
        loginParam.userPassword = password;
        loginParam.userLoginType = 1;
        loginParam.loginWithUnRegister = false;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        // The engine logs in to the current server; only the first server is set here, the later
        // ones in onLoginResult.
        if (serverIndex < servers.size()) {
            ServerParam server = servers.get(serverIndex);
            ServerManager.getInstance().setCurServer(server.serverAddress, server.serverPort);
        }
        startLogin();
    }

    /**
     * Stops a running login; callback runs on the main thread once the engine let go of it.
     */
    public void cancelLogin(OnCancelCallback callback) {
        // Clears the timeout and any queued results; with loginCallback null, any later result is
        // dropped.
        uiHandler.removeCallbacksAndMessages(null);
        loginCallback = null;
        // Taken out first, so a new login builds a fresh state while this one is being released.
        SelectRoomConfState state = takeSelectRoom();
        // The release runs on a pool thread; onCanceled is posted back to the main thread after
        // it.
        ThreadPoolManager.getInstance().execute(() -> {
            release(state);
            uiHandler.post(callback::onCanceled);
        });
    }

    private void startLogin() {
        // One engine state per attempt; a new one is created after each result or cancel.
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
        uiHandler.removeCallbacksAndMessages(null);
        // Armed before selectRoom, so an attempt with no answer still ends.
        uiHandler.postDelayed(() -> onLoginResult(ERROR_TIMEOUT), TIMEOUT);
        selectRoomConfState.selectRoom();
    }

    private SelectRoomConfState takeSelectRoom() {
        SelectRoomConfState state = selectRoomConfState;
        selectRoomConfState = null;
        return state;
    }

    private static void release(SelectRoomConfState state) {
        if (state != null) {
            state.cancelSelectRoom();
            state.release();
        }
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "OnSessionClosed");
        // A closed session counts as a network failure, like the timeout.
        uiHandler.post(() -> onLoginResult(ERROR_TIMEOUT));
    }

    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean end) {
        // The list may arrive in parts; only the last part, even an empty one, marks success.
        if (end) {
            uiHandler.post(() -> onLoginResult(0));
        }
    }

    @Override
    public void resetRoomList() {
        Logger.info(TAG, "ResetRoomList");
    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        // 0 alone is not success; success comes with the room list.
        if (result != 0) {
            uiHandler.post(() -> onLoginResult(result));
        }
    }

    /**
     * Runs on the main thread; a refused login moves on to the next server when there is one.
     */
    private void onLoginResult(int result) {
        // No callback means no login is running: the result came after a cancel or after an
        // earlier result.
        if (loginCallback == null) {
            return;
        }
        uiHandler.removeCallbacksAndMessages(null);
        SelectRoomConfState state = takeSelectRoom();
        ThreadPoolManager.getInstance().execute(() -> release(state));
        // Any failure, the timeout included, moves on to the next server while one remains; with 3
        // servers there are at most 3 attempts.
        if (result != 0 && serverIndex + 1 < servers.size()) {
            serverIndex++;
            ServerParam server = servers.get(serverIndex);
            Logger.info(TAG, "login refused, try " + server.serverAddress);
            ServerManager.getInstance().setCurServer(server.serverAddress, server.serverPort);
            // Posted, so the next attempt starts after this message has returned.
            uiHandler.post(this::startLogin);
            return;
        }
        notifyResult(result);
    }

    private void notifyResult(int result) {
        OnLoginCallback callback = loginCallback;
        loginCallback = null;
        // Reset so the next login starts again from the first server.
        serverIndex = 0;
        if (callback == null) {
            return;
        }
        if (result == 0) {
            callback.onLoginSuccess();
        } else {
            callback.onLoginFailed(result);
        }
    }
}

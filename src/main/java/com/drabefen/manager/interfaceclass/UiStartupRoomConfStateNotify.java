/*
 * Wraps a StartupRoomConfStateNotify so that each engine callback is re-posted to the main thread.
 * The callback reaches the wrapped notify only if the starting activity is still active when the
 * post runs. The activity is held weakly, so this wrapper does not keep it alive.
 */
package com.drabefen.manager.interfaceclass;

import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

/**
 * Passes the engine's startup callbacks on to the UI's notify on the main thread, and drops them
 * once the activity that started the room entry is gone.
 */
public class UiStartupRoomConfStateNotify implements StartupRoomConfStateNotify {
    private final StartupRoomConfStateNotify notify;
    private final WeakReference<BaseActivity> activity;

    public UiStartupRoomConfStateNotify(StartupRoomConfStateNotify notify, WeakReference<BaseActivity> activity) {
        this.notify = notify;
        this.activity = activity;
    }

    /**
     * Liveness is checked inside the main-thread task, not at call time, so a callback that
     * arrives before the activity closes is still dropped if it runs afterwards.
     */
    private void post(Runnable runnable) {
        HandlerUtils.postToMain(() -> {
            if (UiHelper.isActivityActive(activity.get())) {
                runnable.run();
            }
        });
    }

    @Override
    public void onUserCancel() {
        post(notify::onUserCancel);
    }

    @Override
    public void onState(int state) {
        post(() -> notify.onState(state));
    }

    @Override
    public void onSessionCreateFailed() {
        post(notify::onSessionCreateFailed);
    }

    @Override
    public void onSessionClosed() {
        post(notify::onSessionClosed);
    }

    @Override
    public void onNeedUpdate(boolean force, String upgradeVersion, String[] downloadUrls) {
        // The lambda captures the arguments; the downloadUrls array is passed by reference, not
        // copied.
        post(() -> notify.onNeedUpdate(force, upgradeVersion, downloadUrls));
    }

    @Override
    public void onActionResult(int result) {
        post(() -> notify.onActionResult(result));
    }

    @Override
    public void inputRoomPassword(String roomPassword) {
        post(() -> notify.inputRoomPassword(roomPassword));
    }
}

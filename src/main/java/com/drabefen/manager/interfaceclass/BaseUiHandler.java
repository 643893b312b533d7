/*
 * A main-thread Handler that silently drops every message, posted runnables included, once its
 * attached activity is finishing or has been collected. With no reference attached, it dispatches
 * everything.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler。关联了界面时，界面结束或被回收后不再执行投递的任务；未关联时总是执行。
 */
public class BaseUiHandler extends Handler {

    private WeakReference<Activity> attachedActivity;

    public BaseUiHandler(WeakReference<Activity> activity) {
        super(Looper.getMainLooper());
        this.attachedActivity = activity;
    }

    public void setAttachedActivity(WeakReference<Activity> activity) {
        this.attachedActivity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (attachedActivity != null) {
            Activity activity = attachedActivity.get();
            // The check runs at dispatch time, so messages queued while the activity was alive are
            // still dropped once it finishes.
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        super.dispatchMessage(msg);
    }
}

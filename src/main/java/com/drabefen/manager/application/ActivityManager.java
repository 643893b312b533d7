/*
 * Process-wide singleton holding weak references to activities, with every method synchronized on
 * the instance. Entries are matched by WeakReference identity. References whose activity was
 * collected are skipped when read, but they stay in the list until removeActivity is called with
 * them.
 */
package com.drabefen.manager.application;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面栈：按创建顺序弱引用保存界面，供取栈顶界面和判断是否还有存活界面。
 */
public final class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(WeakReference<Activity> activity) {
        // The duplicate check compares reference objects, so two different WeakReferences to one
        // activity are both added.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 按引用对象本身移除（与 addActivity 传入的是同一个对象）。
     */
    public synchronized void removeActivity(WeakReference<Activity> activity) {
        activities.remove(activity);
    }

    /**
     * 最后加入且仍存在的界面，没有时返回 null。
     */
    public synchronized Activity getTopActivity() {
        // Scans from the newest entry backwards, skipping collected activities. A finishing
        // activity still counts here, unlike in hasActiveActivity.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 是否还有未结束的界面。
     */
    public synchronized boolean hasActiveActivity() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            // Collected and finishing activities are both ignored, so once the last activity calls
            // finish() this already returns false.
            if (activity != null && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Posts runnables to the main looper's queue.
 */
package com.drabefen.manager.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 向主线程投递任务。
 */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    public static void postToMain(Runnable runnable) {
        // The runnable is queued even when this is called on the main thread, so it never runs
        // before this method returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayedToMain(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}

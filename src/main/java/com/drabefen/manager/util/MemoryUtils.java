/*
 * Asks ActivityManager whether the system reports low memory; if the service is unavailable it
 * answers false.
 */
package com.drabefen.manager.util;

import android.content.Context;

/**
 * 内存状态判断。
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * 系统是否处于低内存状态。
     */
    public static boolean isLowMemory(Context context) {
        android.app.ActivityManager manager =
                (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // lowMemory is set when available memory falls below the system's threshold.
        return info.lowMemory;
    }
}

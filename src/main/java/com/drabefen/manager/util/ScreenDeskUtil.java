/*
 * Tracks in a static flag whether the app has gone to the home screen during screen sharing, and
 * brings a named activity back to the front.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 屏幕共享时应用退到桌面后的状态，以及把应用带回前台。
 */
public final class ScreenDeskUtil {

    /**
     * 应用是否已退到桌面（屏幕共享发送中）。
     */
    public static boolean isBackDesk = false;

    private ScreenDeskUtil() {
    }

    /**
     * 把指定界面所在任务带回前台，并清除退到桌面的标记。
     */
    public static void returnApp(Context context, String className) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        // NEW_TASK allows starting from a non-Activity context; REORDER_TO_FRONT raises an
        // existing instance instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
        isBackDesk = false;
    }

    /**
     * 屏幕采集（MediaProjection）需要 Android 5.0 及以上。
     */
    public static boolean checkDeviceSupportVncSend() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}

/*
 * Stand-in for the usage-analytics SDK (com.wbtech.ums). It sends nothing anywhere: each call only
 * writes a local log line. Only the members the app calls are here.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

/**
 * 统计 SDK 入口的替身：事件和页面进出只记本地日志。
 */
public class UmsAgent {
    private static final String TAG = "UmsAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}

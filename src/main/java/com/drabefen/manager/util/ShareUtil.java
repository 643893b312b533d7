/*
 * Stores boolean flags in the private share_data preferences file.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级开关的 SharedPreferences 存取（呼叫设置、忙线状态、录制等）。
 */
public final class ShareUtil {

    private static final String SHARE_NAME = "share_data";

    private ShareUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
    }

    public static void setShare(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // following getBoolean sees it.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // defValue is returned when the key is absent.
        return getPreferences(context).getBoolean(key, defValue);
    }
}

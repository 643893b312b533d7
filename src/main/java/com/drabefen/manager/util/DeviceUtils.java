/*
 * Gives a device identifier taken from secure settings, never null.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备标识。
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 设备 ID：取系统的 ANDROID_ID，取不到时返回空串。
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The setting can be null or empty, and both become an empty string.
        return TextUtils.isEmpty(id) ? "" : id;
    }
}

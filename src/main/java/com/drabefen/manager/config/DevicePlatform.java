/*
 * Tells whether the app runs on a television by asking the system UI mode service through the
 * application context.
 */
package com.drabefen.manager.config;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.drabefen.manager.application.BaseApplication;

/**
 * 设备平台判断。
 */
public final class DevicePlatform {

    private DevicePlatform() {
    }

    /**
     * 是否为电视设备。
     */
    public static boolean isTVDevice() {
        UiModeManager manager = (UiModeManager) BaseApplication.getContext()
                .getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a TV.
        return manager != null
                && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}

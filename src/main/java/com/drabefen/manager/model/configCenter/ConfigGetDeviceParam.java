/*
 * Maps a property name asked by the native config engine to a value for this device or app, so
 * local feature conditions can be matched against the device. Any name not listed, and null,
 * yields an empty string.
 */
package com.drabefen.manager.model.configCenter;

import android.os.Build;

import com.drabefen.manager.util.AppUtils;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

/**
 * Answers the engine's questions about device properties named in local config conditions.
 */
public class ConfigGetDeviceParam implements ConfigChannel.PropInquiryInterface {

    @Override
    public String getProperty(String property) {
        // Needed because switching on a null string would throw NullPointerException.
        if (property == null) {
            return "";
        }
        switch (property) {
            case "os":
                return "android";
            case "osVersion":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "model":
                return Build.MODEL;
            case "brand":
                return Build.BRAND;
            case "appVersion":
                return AppUtils.getAppVersionName();
            default:
                return "";
        }
    }
}

/*
 * Reads the UMS_APPKEY meta-data entry from the application element of the manifest.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

/**
 * 读取清单中的 meta-data。
 */
public final class ManifestUtils {
    private static final String TAG = "ManifestUtils";

    private static final String UMS_APPKEY = "UMS_APPKEY";

    private ManifestUtils() {
    }

    /**
     * 统计 SDK 的 appkey（application 的 meta-data "UMS_APPKEY"），没有时返回空串。
     */
    public static String getUmsAppKey() {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return "";
            }
            // get is used instead of getString because a numeric value is stored as a number,
            // which getString would return as null; 12345 becomes the string 12345.
            Object value = info.metaData.get(UMS_APPKEY);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return "";
        }
    }
}

/*
 * Tells whether external storage is mounted, and returns app-private config and cache directory
 * paths. Those paths prefer external storage and fall back to internal files.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Environment;

import com.drabefen.manager.application.BaseApplication;

import java.io.File;

/**
 * 存储卡状态与应用目录（配置、缓存）。
 */
public final class SDUtils {

    private SDUtils() {
    }

    public static boolean isExistSD() {
        // A read-only mount counts as not present.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 配置文件目录（不存在时创建）。
     */
    public static String getConfigDir() {
        return getAppDir("config");
    }

    /**
     * 缓存文件目录（不存在时创建）。
     */
    public static String getCacheDir() {
        return getAppDir("cache");
    }

    /**
     * 应用在外部存储上的目录，外部存储不可用时用内部存储。
     */
    private static String getAppDir(String name) {
        Context context = BaseApplication.getContext();
        File dir = isExistSD() ? context.getExternalFilesDir(name) : null;
        // getExternalFilesDir can return null even when storage is mounted, and that case also
        // falls back.
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

/*
 * Checks a single runtime permission, and requests the app's fixed set of six permissions in one
 * call with request code 1.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限的检查与申请。
 */
public final class PermissionUtils {

    /**
     * requestAllPermissions 使用的请求码，结果回到 onRequestPermissionsResult(1, ...)。
     */
    public static final int REQUEST_CODE_ALL = 1;

    /**
     * 应用需要的权限：存储、相机、麦克风、电话状态、通讯录。
     */
    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS
    };

    private PermissionUtils() {
    }

    /**
     * 权限是否已授予；context 为空时视为未授予。
     */
    public static boolean checkPermissions(Context context, String permission) {
        // A null context short-circuits to false before the check runs.
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 一次申请全部权限。已授予的也一并申请，系统会直接回调结果，
     * 因此调用方总能在 onRequestPermissionsResult 中收到请求码 1。
     */
    public static void requestAllPermissions(Activity activity) {
        // The activity must handle onRequestPermissionsResult; grantResults follow this array's
        // order, so index 2 is the camera result.
        ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS, REQUEST_CODE_ALL);
    }
}

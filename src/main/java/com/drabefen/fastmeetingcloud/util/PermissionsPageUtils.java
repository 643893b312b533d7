/*
 * Wraps an Activity and sends it to the system app-details settings page of this package. It uses
 * startActivityForResult, so the return arrives in that same activity.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用在系统设置中的详情页，让用户手动授予权限；返回时以请求码 1000 回到 onActivityResult。
 */
public class PermissionsPageUtils {

    /**
     * Callers compare onActivityResult's request code with this value to know the user came back
     * from settings.
     */
    public static final int REQUEST_CODE_PERMISSION_PAGE = 1000;

    private final Activity activity;

    public PermissionsPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE_PERMISSION_PAGE);
    }
}

/*
 * Reads the app's version name from the package manager and maps the default locale to the
 * language tag sent with update requests; both methods return a string, never null.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import java.util.Locale;

/**
 * 应用信息：版本名和更新请求所用的语言标识。
 */
public final class AppUtils {
    private static final String TAG = "AppUtils";

    private AppUtils() {
    }

    /**
     * 当前应用的 versionName，取不到时返回空串。
     */
    public static String getAppVersionName() {
        Context context = BaseApplication.getContext();
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
            return "";
        }
    }

    /**
     * 系统语言对应的更新语言标识："zh_cn"、"zh_tw"（繁体），其余为 "en_us"。
     */
    public static String getAcceptLanguageForUpdate() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return "en_us";
        }
        String country = locale.getCountry();
        // Traditional Chinese is detected by the Hant script or by region: zh_HK gives zh_tw,
        // zh_SG gives zh_cn, and ja_JP has already returned en_us.
        if ("Hant".equals(locale.getScript()) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country)) {
            return "zh_tw";
        }
        return "zh_cn";
    }
}

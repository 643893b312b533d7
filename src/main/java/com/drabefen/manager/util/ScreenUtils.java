/*
 * Classifies the device as phone or tablet by smallest width, locks the orientation to match, and
 * reports screen width and height for the current orientation. The width and height methods pick
 * the short or long display side according to the configuration's orientation rather than the
 * order of the metrics.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.drabefen.manager.application.BaseApplication;

/**
 * 屏幕相关：横竖屏判断、手机/平板判断、按设备类型固定方向加载布局。
 */
public final class ScreenUtils {

    /**
     * 最小宽度小于该值(dp)的设备按手机处理。
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private ScreenUtils() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 是否为手机（最小宽度小于 600dp），否则按平板处理。
     */
    public static boolean isPhone() {
        Configuration configuration = BaseApplication.getContext().getResources().getConfiguration();
        // smallestScreenWidthDp does not change on rotation, so a 411 dp phone stays a phone and
        // an 800 dp tablet stays a tablet.
        return configuration.smallestScreenWidthDp < TABLET_MIN_WIDTH_DP;
    }

    /**
     * 手机固定竖屏、平板固定横屏，再设置布局。
     */
    public static void setContentViewWithOrientation(Activity activity, int layoutResId) {
        // Sensor landscape lets tablets use either landscape direction.
        activity.setRequestedOrientation(isPhone()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        activity.setContentView(layoutResId);
    }

    /**
     * 当前方向下的屏幕宽度：竖屏取短边，横屏取长边。
     */
    public static int getScreenWidthWithCheckOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // Example: metrics of 1080x2340 give 1080 in portrait and 2340 in landscape.
        return isPortrait(context) ? shortSide : longSide;
    }

    /**
     * 当前方向下的屏幕高度：竖屏取长边，横屏取短边。
     */
    public static int getScreenHeightWithCheckOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // The same sides swapped: 2340 in portrait, 1080 in landscape.
        return isPortrait(context) ? longSide : shortSide;
    }
}

/*
 * Converts dp and sp to pixels using the display density.
 */
package com.drabefen.manager.util;

import android.content.Context;

/**
 * dp/sp 与像素的换算。
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp 转像素，四舍五入。
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dp 转像素，向上取整。
     */
    public static int dp2pxOver(Context context, float dp) {
        // Example at density 1.3: 1 dp gives 2 here, but 1 with dp2px.
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * sp 转像素，四舍五入。
     */
    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

/*
 * Writes info-level log lines; a null message is logged as the text null.
 */
package com.drabefen.manager.util;

import android.util.Log;

/**
 * 简单日志工具，供少数界面直接输出信息级日志。
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}

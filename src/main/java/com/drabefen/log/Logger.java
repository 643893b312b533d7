/*
 * Static facade over android.util.Log with one method per level, plus Throwable overloads for warn
 * and error. The private constructor prevents instances. Every message passes through
 * String.valueOf, so a null msg is logged as the text "null".
 */
package com.drabefen.log;

import android.util.Log;

/**
 * 应用日志入口，按级别输出到 android.util.Log。
 */
public final class Logger {

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Throwable tr) {
        // The throwable's toString() becomes the message line, and Log appends its stack trace.
        Log.w(tag, String.valueOf(tr), tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable tr) {
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}

/*
 * Every public method funnels into show. If the caller is already on the main thread, show
 * displays the toast at once; otherwise it posts the same work to the main thread through
 * HandlerUtils.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.manager.util.HandlerUtils;

/**
 * 弹出 Toast 提示；可在任意线程调用(非主线程时转到主线程)，默认用应用的上下文。
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void shortToast(int resId) {
        // The string is resolved on the calling thread, before any hand-off.
        show(HstApplication.getContext(), HstApplication.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(String text) {
        show(HstApplication.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void longToast(int resId) {
        show(HstApplication.getContext(), HstApplication.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final Context context, final String text, final int duration) {
        // Toasts need a looper thread; the check avoids a post when the caller is already on the
        // main one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The application context keeps the toast from depending on an Activity context that
            // may finish first.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            // The runnable captures the final parameters, and the toast appears only after the
            // main thread's current work.
            HandlerUtils.postToMain(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }
}

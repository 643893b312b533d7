/*
 * Small UI helpers: activity liveness, a main-thread check, screen position, detaching a view,
 * finding the Activity behind a Context, cursor placement and visibility.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;

/**
 * 界面辅助方法：界面状态、线程判断、视图位置和父子关系。
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * 界面存在且未在结束或销毁中。
     */
    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isUiThread() {
        // A thread without a looper gets null here, so it also reads as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 视图左上角在屏幕上的坐标 {x, y}。
     */
    public static int[] getViewPosOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A detached view has no parent and is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 沿 ContextWrapper 链找到所属的 Activity，找不到返回 null。
     */
    public static Activity scanForActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            // A Context that is not a wrapper ends the walk; the application context's base is
            // such a context, so the application context yields null.
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public static void setEditTextSelectionToEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static boolean viewVisible(View view) {
        // INVISIBLE and GONE both give false; the visibility of parent views is not checked.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}

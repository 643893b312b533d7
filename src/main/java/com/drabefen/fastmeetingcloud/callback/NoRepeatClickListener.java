package com.drabefen.fastmeetingcloud.callback;

import android.view.View;

/**
 * Click listener that ignores a click coming within a second of the last one it let through,
 * so a double tap does not start the same action twice.
 */
public abstract class NoRepeatClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoRepeatClick(v);
    }

    protected abstract void onNoRepeatClick(View v);
}

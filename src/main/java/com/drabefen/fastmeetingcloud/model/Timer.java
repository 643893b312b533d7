package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer on the main thread: start() (re)arms it, stop() cancels it, and the callback
 * runs once the time has passed without a stop.
 */
public class Timer {

    /** Run on the main thread when the time is up. */
    public abstract static class TimerCallback {
        protected abstract void onTime();
    }

    private final int timeMs;
    private final TimerCallback callback;
    /**
     * Bound to the main looper, so onTime runs on the main thread whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            callback.onTime();
        }
    };

    public Timer(int timeMs, TimerCallback callback) {
        this.timeMs = timeMs;
        this.callback = callback;
    }

    /** Starts the timer; a running one starts over. */
    public void start() {
        // Removing first keeps at most one pending run.
        handler.removeCallbacks(task);
        handler.postDelayed(task, timeMs);
    }

    public void stop() {
        handler.removeCallbacks(task);
    }
}

/*
 * Carries one pen position from the thread that reads the pen to the main thread. obtain fills an
 * instance taken from a free list or newly made, sendToTarget posts it to the main looper, and run
 * calls the listener and then returns the instance to the list. The free list is a singly linked
 * stack through next, guarded by poolLock and capped by poolSize.
 */
package com.drabefen.manager.robotPen;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers one pen position to a listener on the main thread. Instances are pooled, as pen
 * positions come many times a second.
 */
public class RobotPenPositionRunnable implements Runnable {

    private static final int MAX_POOL_SIZE = 50;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Object poolLock = new Object();
    private static RobotPenPositionRunnable pool;
    private static int poolSize = 0;

    private RobotPenPositionRunnable next;
    private int x;
    private int y;
    private int pressure;
    private int tilt;
    private byte keyValue;
    private RobotPenModel.IPenPositionChangedListener listener;

    private RobotPenPositionRunnable() {
    }

    public static RobotPenPositionRunnable obtain(int x, int y, int pressure, int tilt, byte keyValue,
                                                  RobotPenModel.IPenPositionChangedListener listener) {
        RobotPenPositionRunnable runnable = null;
        // Pops the top of the stack under the lock; clearing next detaches the taken instance from
        // the rest of the pool.
        synchronized (poolLock) {
            if (pool != null) {
                runnable = pool;
                pool = runnable.next;
                runnable.next = null;
                poolSize--;
            }
        }
        if (runnable == null) {
            runnable = new RobotPenPositionRunnable();
        }
        runnable.x = x;
        runnable.y = y;
        runnable.pressure = pressure;
        runnable.tilt = tilt;
        runnable.keyValue = keyValue;
        runnable.listener = listener;
        return runnable;
    }

    /** Posts this position to the main thread. */
    public void sendToTarget() {
        mainHandler.post(this);
    }

    @Override
    public void run() {
        RobotPenModel.IPenPositionChangedListener l = listener;
        if (l != null) {
            l.onPenPositionChanged(x, y, pressure, tilt, keyValue);
        }
        recycle();
    }

    private void recycle() {
        // Drops the listener so a pooled instance keeps no reference to it. Once 50 instances are
        // pooled, an extra one is not linked in and is left for the garbage collector.
        listener = null;
        synchronized (poolLock) {
            if (poolSize < MAX_POOL_SIZE) {
                next = pool;
                pool = this;
                poolSize++;
            }
        }
    }
}

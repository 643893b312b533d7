/*
 * A Handler bound to its own newly started HandlerThread, so posted work runs off the main thread
 * until quit() ends it.
 */
package com.drabefen.manager.interfaceclass;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 运行在独立后台线程上的 Handler；用完调用 quit() 结束线程。
 */
public class BackgroundHandler extends Handler {

    private final HandlerThread thread;

    private BackgroundHandler(HandlerThread thread) {
        // getLooper() waits until the started thread has prepared its looper, which is why
        // newInstance starts the thread first.
        super(thread.getLooper());
        this.thread = thread;
    }

    /**
     * 新建并启动一个后台线程，返回绑定它的 Handler。
     */
    public static BackgroundHandler newInstance() {
        HandlerThread thread = new HandlerThread("BackgroundHandler");
        thread.start();
        return new BackgroundHandler(thread);
    }

    public void quit() {
        thread.quitSafely();
    }
}

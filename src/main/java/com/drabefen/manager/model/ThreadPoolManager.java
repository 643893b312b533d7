/*
 * Runs background work on two lazily built thread pools. execute feeds a small pool for slow jobs
 * that are not CPU-bound, and executeOnCoreExecutor feeds a pool sized by the processor count for
 * heavy core work. A queued task can be withdrawn with the matching remove method before it
 * starts. destroy stops both pools, so the next submission builds a fresh one, and threads for
 * both pools come from BackgroundThreadFactory.
 */
package com.drabefen.manager.model;

import android.support.annotation.NonNull;
import android.util.Log;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ThreadPoolManager {

    /**
     * Both pools are created on first use and torn down by destroy(). The lazy null checks are
     * synchronized, so first use from two threads builds one executor.
     */
    private static ThreadPoolManager mThreadPoolManager;

    //一些耗时处理，不是核心cpu操作，--使用非核心线程池
    private BlockingQueue<Runnable> nonCoreTaskQueue;
    private ThreadPoolExecutor nonCoreExecutor;
    private List<Future> nonCoreRunningTaskList;


    //核心线程池--核心且耗时的处理
    private BlockingQueue<Runnable> coreTaskQueue;
    private ThreadPoolExecutor coreExecutor;
    private List<Future> coreRunningTaskList;


    private ThreadPoolManager() { }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, and class
     * initialization is thread-safe, so exactly one manager is built without locking.
     */
    private static class ThreadPoolHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolHolder.INSTANCE;
    }

    public synchronized void execute(Runnable runnable) {

        if (nonCoreExecutor == null) {
            nonCoreTaskQueue = new LinkedBlockingQueue<>();
            // With core size 0 and an unbounded queue, each task is queued and a worker is started
            // only when none is alive, so tasks run in submission order; the idle worker exits at
            // once because keep-alive is 0.
            nonCoreExecutor = new ThreadPoolExecutor(0,
                    4,
                    0,
                    TimeUnit.SECONDS,
                    nonCoreTaskQueue,
                    new BackgroundThreadFactory(),
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }
        nonCoreExecutor.execute(runnable);
    }

    public void remove(Runnable runnable) {
        if (nonCoreExecutor != null) {
            // Only drops a task still waiting in the queue and leaves a running one alone; this
            // works because execute queues the very Runnable passed in.
            nonCoreExecutor.remove(runnable);
        }
    }

    public synchronized void executeOnCoreExecutor(Runnable runnable) {

        if (coreExecutor == null) {
            int threadCount = Runtime.getRuntime().availableProcessors();
            coreTaskQueue = new LinkedBlockingQueue<>();
            // Starts with one thread per available processor; e.g. on 8 cores, 8 threads take
            // tasks and the rest wait in the unbounded queue. CallerRunsPolicy only matters if the
            // executor rejects a task.
            coreExecutor = new ThreadPoolExecutor(threadCount,
                    threadCount * 2,
                    0,
                    TimeUnit.SECONDS,
                    coreTaskQueue,
                    new BackgroundThreadFactory(),
                    new ThreadPoolExecutor.CallerRunsPolicy());
        }

        coreExecutor.execute(runnable);
    }

    public void removeFromCoreExecutor(Runnable runnable) {
        if (coreExecutor != null) {
            coreExecutor.remove(runnable);
        }
    }

    public void destroy() {

        if (coreExecutor != null) {
            // shutdownNow interrupts running tasks and drains the queue; the fields are then
            // nulled so a later call builds a new executor.
            coreExecutor.shutdownNow();
            coreTaskQueue.clear();
            coreTaskQueue = null;
            coreExecutor = null;
        }

        if (nonCoreExecutor != null) {
            nonCoreExecutor.shutdownNow();
            nonCoreTaskQueue.clear();
            nonCoreTaskQueue = null;
            nonCoreExecutor = null;
        }

    }
    private static class BackgroundThreadFactory implements ThreadFactory {

        /**
         * Each pool owns its own factory, so numbering starts at 1 per pool and names can repeat
         * across the two pools.
         */
        private int counter = 0;

        /**
         * An exception escaping a task submitted with execute ends its worker thread; here it is
         * only logged with the thread name and message, and the executor starts a replacement
         * worker as needed.
         */
        private Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("ThreadPoolManager",
                        t.getName()
                                + " encountered an error: "
                                + e.getMessage());
            }
        };

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread th = new Thread(r);
            counter++;
            th.setName("HstPoolThread-" + counter);
            th.setPriority(Thread.MAX_PRIORITY);
            th.setUncaughtExceptionHandler(handler);
            return th;
        }
    }
}

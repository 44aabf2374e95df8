/*
 * Moves work between threads. A Handler on the main looper runs UI tasks, and one cached thread
 * pool runs background tasks. Both are created once and live for the whole process. Null runnables
 * are ignored everywhere.
 */
package com.elrotia.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换：主线程执行（可延时）、后台线程池执行
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Creates threads as needed and reuses idle ones, with no fixed upper bound on how many run at
     * once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** 在主线程执行；已在主线程时立即执行 */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the task runs before this call returns, so the caller sees its
        // effects at once; elsewhere it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /** 延时 delayMillis 毫秒后在主线程执行 */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            // Always posted, even from the main thread, so a delay of 0 still runs after the
            // current work.
            MAIN_HANDLER.postDelayed(runnable, delayMillis);
        }
    }

    /** 取消尚未执行的主线程任务 */
    public static void removeCallbacks(Runnable runnable) {
        if (runnable != null) {
            // Only queued posts of this same Runnable instance are dropped; one that is already
            // running is not stopped.
            MAIN_HANDLER.removeCallbacks(runnable);
        }
    }

    /** 在后台线程执行 */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}

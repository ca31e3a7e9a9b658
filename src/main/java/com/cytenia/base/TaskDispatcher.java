/*
 * Runs SDK tasks one at a time, in the order posted, on a single HandlerThread started by init.
 */
package com.cytenia.base;

import android.os.Handler;
import android.os.HandlerThread;

import com.cytenia.base.common.utils.LogUtils;

/**
 * One background thread for the SDK's work. Tasks posted before init are dropped.
 */
public class TaskDispatcher {
    private static final String TAG = TaskDispatcher.class.getName();

    private static final Object LOCK = new Object();
    private static TaskDispatcher sInstance = null;

    private HandlerThread thread;
    private Handler handler;

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new TaskDispatcher();
                }
            }
        }
        return sInstance;
    }

    // A second init keeps the running thread
    public synchronized void init() {
        // A thread that has quit is replaced, so init can also restart the dispatcher.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("cytenia_task");
            thread.start();
            // getLooper blocks until the new thread has prepared its looper, so the handler is
            // bound before init returns.
            handler = new Handler(thread.getLooper());
        }
    }

    public void post(Runnable task) {
        // Zero delay still queues the task behind earlier ones rather than running it inline.
        postDelayed(task, 0);
    }

    /**
     * delay is in milliseconds, counted from this call.
     */
    public void postDelayed(Runnable task, long delay) {
        if (handler != null) {
            handler.postDelayed(task, delay);
        } else {
            LogUtils.e(TAG, "post before init, task dropped");
        }
    }
}

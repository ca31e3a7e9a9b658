/*
 * Stand-in for MBridge's shared thread pool.
 */
package com.mbridge.msdk.foundation.same.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static ExecutorService b() {
        return POOL;
    }
}

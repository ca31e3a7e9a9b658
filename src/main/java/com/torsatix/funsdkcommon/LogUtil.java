/*
 * A static logger whose level is shared across the whole process, so setLogLevel changes what
 * every later call writes.
 */
package com.torsatix.funsdkcommon;

import android.util.Log;

/**
 * Logs under the one tag "funsdk". Messages below the current level (an android.util.Log
 * priority) are dropped.
 */
public class LogUtil {
    private static final String TAG = "funsdk";
    /**
     * With the default INFO, i, w and e all log. Log.WARN silences i, Log.ERROR leaves only e, and
     * Log.ASSERT silences all of them.
     */
    private static int logLevel = Log.INFO;

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void i(String msg) {
        // Lower levels such as DEBUG still let this through.
        if (logLevel <= Log.INFO) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, msg, tr);
        }
    }

    public static void e(String msg) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (logLevel <= Log.ERROR) {
            Log.e(TAG, msg, tr);
        }
    }
}

package com.cytenia.base.common.utils;

import android.util.Log;

import com.cytenia.base.ZeusOSSDK;

/**
 * Android log for the SDK. Debug lines are written only in debug mode; warnings and errors always.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        if (ZeusOSSDK.getInstance().isDebugMode()) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}

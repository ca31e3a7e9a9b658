/*
 * Stand-in for MBridge's log helper: writes to the Android log.
 */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

public class p0 {

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}

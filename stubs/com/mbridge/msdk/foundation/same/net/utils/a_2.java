/*
 * Stand-in for MBridge's request error helper: the message text of an error.
 */
package com.mbridge.msdk.foundation.same.net.utils;

public class a_2 {

    public static String a(com.mbridge.msdk.foundation.same.net.exception.a_2 error) {
        return error.getMessage();
    }
}

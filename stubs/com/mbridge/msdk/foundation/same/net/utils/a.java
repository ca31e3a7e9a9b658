/*
 * Stand-in for MBridge's request error helper: the message text of an error.
 */
package com.mbridge.msdk.foundation.same.net.utils;

public class a {

    public static String a(com.mbridge.msdk.foundation.same.net.exception.a error) {
        return error.getMessage();
    }
}

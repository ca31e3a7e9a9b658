/*
 * Stand-in for MBridge's request error: an error code with its message.
 */
package com.mbridge.msdk.foundation.same.net.exception;

public class a extends Exception {
    // error code
    public final int a;

    public a(int code, String message) {
        super(message);
        this.a = code;
    }
}

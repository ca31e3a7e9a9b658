/*
 * Stand-in for MBridge's network header: one name and value of a response.
 */
package com.mbridge.msdk.tracker.network;

public class g {
    // header name
    public final String a;
    // header value
    public final String b;

    public g(String name, String value) {
        this.a = name;
        this.b = value;
    }
}

/*
 * Stand-in for MBridge's response of a request: the parsed result and the network response data it
 * came in.
 */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.same.net.toolbox.a;

public class e<T> {
    // the network response data, what d checks as the body; it carries the headers
    public final a b;
    // the parsed result
    public final T c;

    public e(T result, a networkResponse) {
        this.c = result;
        this.b = networkResponse;
    }
}

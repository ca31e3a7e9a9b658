/*
 * Stand-in for MBridge's network response data: the headers the response came with.
 */
package com.mbridge.msdk.foundation.same.net.toolbox;

import com.mbridge.msdk.tracker.network.g;

import java.util.List;

public class a {
    // response headers, in the order received
    public final List<g> b;

    public a(List<g> headers) {
        this.b = headers;
    }
}

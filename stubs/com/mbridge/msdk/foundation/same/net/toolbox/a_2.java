/*
 * Stand-in for MBridge's network response data: the headers the response came with.
 */
package com.mbridge.msdk.foundation.same.net.toolbox;

import com.mbridge.msdk.tracker.network.g;

import java.util.List;

public class a_2 {
    // response headers, in the order received
    public final List<g> b;

    public a_2(List<g> headers) {
        this.b = headers;
    }
}

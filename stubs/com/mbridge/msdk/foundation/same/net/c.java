/*
 * Stand-in for MBridge's request listener base class: the hooks a response handler overrides and
 * the timing of one request (started at onPreExecute, measured when the response arrives).
 */
package com.mbridge.msdk.foundation.same.net;

import com.mbridge.msdk.foundation.tools.p0;

public abstract class c<T> {
    private static final String TAG = "c";
    private long startTime;
    private long requestTime;

    public void onPreExecute() {
        startTime = System.currentTimeMillis();
    }

    public void onSuccess(e<T> response) {
    }

    public abstract void onError(com.mbridge.msdk.foundation.same.net.exception.a error);

    /** Records how long the request took, up to the given time. */
    public void calcRequestTime(long now) {
        requestTime = now - startTime;
    }

    /** Logs the recorded request time with the number of frames it brought. */
    public void saveRequestTime(int frames) {
        p0.b(TAG, "request time " + requestTime + " ms, frames = " + frames);
    }
}

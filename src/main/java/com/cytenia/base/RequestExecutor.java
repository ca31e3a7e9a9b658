/*
 * Sends HTTP requests asynchronously through one shared OkHttp client and turns each outcome into
 * exactly one RequestCallback call, or none when the callback is null.
 */
package com.cytenia.base;

import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.utils.LogUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs requests on OkHttp's threads. A 2xx reply hands its body text to onSuccess; any other
 * status gives onFailure(code, message), and a failed connection onFailure(-1, message).
 */
public class RequestExecutor {
    private static final String TAG = RequestExecutor.class.getName();

    /**
     * One client serves every request so connections and threads are pooled; the 15-second limits
     * apply to each request's connect and each read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Returns at once after queueing the call; the callback, which may be null, fires later on an
     * OkHttp thread.
     */
    public static void execute(Request request, final RequestCallback callback) {
        LogUtils.d(TAG, "[execute] " + request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // -1 marks a failure with no HTTP status, such as a timeout or a refused
                    // connection.
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read in full even when callback is null, since the read comes
                    // before the check.
                    String body = response.body() != null ? response.body().string() : "";
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onFailure(response.code(), response.message());
                    }
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return and an exception thrown from the callback.
                    response.close();
                }
            }
        });
    }
}

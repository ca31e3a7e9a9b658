/*
 * Builds GET or POST requests through CommonRequest and hands them to RequestExecutor, which
 * reports the outcome to the callback; fixUrl completes relative paths for CommonRequest.
 */
package com.cytenia.base.common.net;

import android.text.TextUtils;

import com.cytenia.base.common.net.request.CommonRequest;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.RequestExecutor;

import okhttp3.Request;

public class RequestProxy {

    // 相对路径补全为完整地址，已是完整地址则原样返回
    public static String fixUrl(String url) {
        // Null or empty input gives an empty string rather than the base address alone.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A URL starting with "http" (so "https" too) is kept as is; otherwise the base from the
        // sdk.backend.url system property, or a built-in default, is prefixed, e.g. "/user/info"
        // becomes base + "/user/info".
        return !url.startsWith("http") ? System.getProperty("sdk.backend.url", "https://api.backend.example") + url : url;
    }

    public static void sendGetRequest(String url, RequestParams params, RequestCallback callback) {
        // These overloads pass null headerParams, which CommonRequest treats as no extra headers.
        sendGetRequest(url, params, null, callback);
    }

    public static void sendGetRequest(String url, RequestParams params, RequestParams headerParams, RequestCallback
            callback) {
        Request request = CommonRequest.createGetRequest(url, params, headerParams);

        RequestExecutor.execute(request, callback);
    }

    public static void sendPostRequest(String url, RequestParams params, RequestCallback callback) {
        sendPostRequest(url, params, null, callback);
    }

    public static void sendPostRequest(String url, RequestParams params, RequestParams headerParams, RequestCallback
            callback) {
        Request request = CommonRequest.createPostRequest(url, params, headerParams);

        RequestExecutor.execute(request, callback);
    }
}

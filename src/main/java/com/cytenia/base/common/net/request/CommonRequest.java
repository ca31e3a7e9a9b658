/*
 * Turns a URL, RequestParams and optional header params into OkHttp Request objects: GET puts the
 * params into an encoded query string, while POST sends them as a JSON body. Both resolve the URL
 * through RequestProxy.fixUrl and copy headerParams.urlParams into the request headers.
 */
package com.cytenia.base.common.net.request;

import android.net.Uri;

import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.utils.LogUtils;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonRequest {

    private static final String TAG = CommonRequest.class.getName();

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Request createGetRequest(String url, RequestParams params) {
        return createGetRequest(url, params, null);
    }

    public static Request createGetRequest(String url, RequestParams params, RequestParams headerParams) {
        // The "?" is always appended, and the last character is cut before the Request is built.
        // Example: params a=1, b=x y give "url?a=1&b=x%20y&", trimmed to "url?a=1&b=x%20y", and no
        // params give "url?", trimmed to "url". Pair order follows urlParams iteration.
        StringBuilder urlBuilder = new StringBuilder(RequestProxy.fixUrl(url)).append("?");

        if (null != params) {
            for (Map.Entry<String, Object> entry : params.urlParams.entrySet()) {
                // Only values are percent-encoded, after String.valueOf, so a null value becomes
                // "null"; keys are appended unencoded.
                urlBuilder.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
            }
        }

        Headers.Builder headerBuilder = new Headers.Builder();

        if (headerParams != null) {
            for (Map.Entry<String, Object> entry : headerParams.urlParams.entrySet()) {
                // Header values must be String instances, since each one is cast before being
                // added.
                headerBuilder.add(entry.getKey(), (String) entry.getValue());
            }
        }

        Headers headers = headerBuilder.build();

        // 去掉末尾多余的 "?" 或 "&"
        return new Request.Builder().url(urlBuilder.substring(0, urlBuilder.length() - 1)).get().headers(headers)
                .build();
    }

    public static Request createPostRequest(String url, RequestParams params) {
        return createPostRequest(url, params, null);
    }

    public static Request createPostRequest(String url, RequestParams params, RequestParams headerParams) {
        // With no params the body is the empty JSON object "{}"; otherwise params.toJsonString()
        // supplies it.
        RequestBody requestBody = RequestBody.create("{}", JSON);
        if (params != null) {
            requestBody = RequestBody.create(params.toJsonString(), JSON);
        }

        LogUtils.d(TAG, String.valueOf(params));

        Headers.Builder headerBuilder = new Headers.Builder();

        if (headerParams != null) {
            // Same header rule as in GET: each value is cast to String.
            for (Map.Entry<String, Object> entry : headerParams.urlParams.entrySet()) {
                headerBuilder.add(entry.getKey(), (String) entry.getValue());
            }
        }

        Headers headers = headerBuilder.build();

        return new Request.Builder().url(RequestProxy.fixUrl(url)).headers(headers).post(requestBody).build();
    }
}

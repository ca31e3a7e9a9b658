/*
 * Sends SDK data to the backend as HTTP calls through RequestProxy. Each method builds its
 * parameters and endpoint path and handles the reply in an anonymous RequestCallback. Debug logs
 * and feedback only log the outcome, while user creation, binding and test-device checks pass
 * results to a caller callback. For user creation and binding the JSON reply is parsed and only
 * its userId string is passed on.
 */
package com.cytenia.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.api.FeedbackCategory;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.RequestProxy;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportApi {
    private static final String logTag = "com.cytenia.base.a0";

    public static void reportDebugLog(RequestParams params) {
        String uri = "/api/client/v1/dataconfig/testsdklog/send";
        RequestProxy.sendPostRequest(uri, params, new RequestCallback() {

            @Override
            public void onFailure(final int code, final String errorMessage) {
                LogUtils.d(logTag, "[reportDebugLog] onFailure : " + errorMessage);
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.d(logTag, "[reportDebugLog] success : " + response);
            }
        });
    }

    /**
     * On success the callback gets the userId field of the JSON reply rather than the raw body;
     * failures pass the code and message through unchanged.
     */
    public static void createNewUser(RequestParams params, final RequestCallback userIdCallback) {
        String uri = "/api/client/v1/gameuser/newuser";
        RequestProxy.sendPostRequest(uri, params, new RequestCallback() {

            @Override
            public void onFailure(final int code, final String errorMessage) {
                LogUtils.d(logTag, "[get userid] onFailure : " + errorMessage);
                if (userIdCallback != null) {
                    userIdCallback.onFailure(code, errorMessage);
                }
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.d(logTag, "[get userid] success : " + response);
                // The body is parsed even when no callback was given, and a reply without userId
                // hands null to the callback.
                JSONObject jsonObject = JSON.parseObject(response);
                if (userIdCallback != null) {
                    userIdCallback.onSuccess(jsonObject.getString("userId"));
                }
            }
        });
    }

    public static void verifyTestDevice(String gpsId, final RequestCallback resultCallback) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("type", "android");
        paramsMap.put("gps_adid", gpsId);

        // Sent as a GET with type fixed to "android" and the given advertising ID.
        RequestParams verifyParams = new RequestParams(paramsMap);
        RequestProxy.sendGetRequest("/api/client/v1/dataconfig/testdevice/verify", verifyParams, new RequestCallback() {
            @Override
            public void onFailure(int code, String errorMessage) {
                if (resultCallback != null) {
                    resultCallback.onFailure(code, errorMessage);
                }
            }

            @Override
            public void onSuccess(String result) {
                // A null or empty body is turned into a failure with code -1, so callers only see
                // onSuccess with a non-empty string.
                if (!TextUtils.isEmpty(result)) {
                    if (resultCallback != null) {
                        resultCallback.onSuccess(result);
                    }
                } else {
                    if (resultCallback != null) {
                        resultCallback.onFailure(-1, "empty result");
                    }
                }
            }
        });
    }

    /**
     * Fields with no Android value (phone, title, time, idfa, idfv) are sent as empty strings, and
     * a null or empty name or email becomes "". The advertising and Adjust IDs come from
     * AdjustManager through ZeusOSSDK and are null before their callbacks have run. category must
     * not be null because its value is read.
     */
    public static void reportFeedback(String name, String email, FeedbackCategory category, String content) {
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("appKey", ZeusOSSDK.getInstance().getAppkey());
        bodyParams.put("os", "android");
        bodyParams.put("name", TextUtils.isEmpty(name) ? "" : name);
        bodyParams.put("email", TextUtils.isEmpty(email) ? "" : email);
        bodyParams.put("category", category.getValue());
        bodyParams.put("phone", "");
        bodyParams.put("title", "");
        bodyParams.put("content", content);
        bodyParams.put("time", "");
        bodyParams.put("gpsAdid", ZeusOSSDK.getInstance().getGoogleAdid());
        bodyParams.put("adjustAdid", ZeusOSSDK.getInstance().getAdjustAdid());
        bodyParams.put("idfa", "");
        bodyParams.put("idfv", "");
        bodyParams.put("appVersion", ZeusOSSDK.getInstance().getAppVersionName());

        RequestParams requestParams = new RequestParams(bodyParams);
        RequestProxy.sendPostRequest("/api/client/v1/gamefeedback/feedback", requestParams, new RequestCallback() {

            @Override
            public void onFailure(final int code, final String errorMessage) {
                LogUtils.d(logTag, "reportFeedback error code = " + code + "; error: " + errorMessage);
            }

            @Override
            public void onSuccess(final String response) {
                LogUtils.d(logTag, "reportFeedback success : " +  response);
            }
        });
    }

    /**
     * Only success reaches bindCallback, carrying the userId from the JSON reply; a failure is
     * logged and the callback is not notified.
     */
    public static void bindUser(String userId, String bindName, final RequestCallback bindCallback) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appKey", ZeusOSSDK.getInstance().getAppkey());
        paramsMap.put("userId", userId);
        paramsMap.put("bindName", bindName);
        RequestParams requestParams = new RequestParams(paramsMap);

        RequestProxy.sendPostRequest("/api/client/v1/gameuser/binduser", requestParams, new RequestCallback() {
            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtils.d(logTag, "[bind user onFailure] " + errorMessage);
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d(logTag, "[bind user success] " + result);
                JSONObject jsonObject = JSON.parseObject(result);

                if (bindCallback != null) {
                    bindCallback.onSuccess(jsonObject.getString("userId"));
                }
            }
        });
    }
}

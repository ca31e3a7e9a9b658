package com.torsatix.funsdkcommon;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Talks to the game's server over HTTP. Every request is a form post carrying a "sign": the
 * HMAC-SHA256 (hex) of its other fields, sorted by name and joined as k=v&k=v, keyed with
 * ConfigMgr.getAppSecret(). Replies arrive on a background thread.
 */
public class HttpService {
    private static final String TAG = "HttpService >>";
    private static final OkHttpClient client = new OkHttpClient();

    public interface IJsonCallBack {
        void invoke(JSONObject response);
    }

    /**
     * Posts a purchase receipt to the pay url. The server accepts it with status 0; anything
     * else, including a failed request, answers false.
     */
    public static void payNotify(String signedData, String signature, String orderId, IBoolCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("signedData", signedData);
        params.put("signature", signature);
        params.put("orderId", orderId);
        post(ConfigMgr.getPayUrl(), params, response -> callBack.invoke(response != null && response.getIntValue("status") == 0));
    }

    /**
     * Posts to the auth url plus action. The parsed reply reaches the callback; a failed request
     * is only logged.
     */
    public static void sdkRequest(String action, Map<String, String> params, IJsonCallBack callBack) {
        post(ConfigMgr.getAuthUrl() + action, params, response -> {
            if (response != null) {
                callBack.invoke(response);
            }
        });
    }

    // Null when the request can't be signed (no app secret)
    private static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                    .append(entry.getValue() != null ? entry.getValue() : "");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e(TAG + "sign failed", e);
            return null;
        }
    }

    // Hands null to the callback when the request can't be signed, fails or the reply is not a
    // JSON object
    private static void post(String url, Map<String, String> params, IJsonCallBack callBack) {
        String sign = sign(params, ConfigMgr.getAppSecret());
        if (sign == null) {
            callBack.invoke(null);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
        }
        body.add("sign", sign);
        LogUtil.i(TAG + "post:" + url);

        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.w(TAG + "request failed:" + url, e);
                callBack.invoke(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                response.close();
                LogUtil.i(TAG + "response " + response.code() + ":" + text);
                JSONObject json = null;
                try {
                    if (response.isSuccessful()) {
                        json = JSON.parseObject(text);
                    }
                } catch (RuntimeException e) {
                    LogUtil.e(TAG + "parse response:" + text, e);
                }
                callBack.invoke(json);
            }
        });
    }
}

/*
 * Debug lines built as JSON objects by logSdk and logEvent all pass through addLine, whose
 * handling depends on testDevice: queued while the check runs, sent one at a time after a yes,
 * dropped after a no. init stores the device details used by send and starts the check;
 * onVerified, reached from the request callback, flushes or discards the backlog. testDevice and
 * pendingLines are guarded by the instance lock, while network sends happen outside it.
 */
package com.cytenia.base.analytics.debug;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.ReportApi;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects debug lines about SDK start-ups and logged events. Once the backend confirms this is a
 * test device they are sent with reportDebugLog; on any other device they are dropped.
 */
public class DebugLogManager {
    private static final String TAG = DebugLogManager.class.getName();

    /**
     * Its name is written as the logType of an SDK line; event lines use "EVENT" instead.
     */
    public enum LogType {
        YUNBUSDK,
        THIRDSDK
    }

    private static final Object LOCK = new Object();
    private static DebugLogManager sInstance = null;

    // Lines kept until the device check answers
    private JSONArray pendingLines = new JSONArray();
    // null while the check is pending
    private Boolean testDevice = null;
    /**
     * Sent with every batch of lines; set by init.
     */
    private String gpsAdid;
    private String appToken;
    private String sdkVersion;

    private DebugLogManager() {
    }

    public static DebugLogManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new DebugLogManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Asks the backend whether the device of this ad id is a test device; lines logged meanwhile
     * wait for the answer.
     */
    public void init(String gpsAdid, String appToken, String sdkVersion) {
        LogUtils.d(TAG, "[init] gpsAdid = " + gpsAdid);
        synchronized (this) {
            this.gpsAdid = gpsAdid;
            this.appToken = appToken;
            this.sdkVersion = sdkVersion;
            // Resetting to null makes lines logged after a new init wait for that init's answer.
            this.testDevice = null;
        }
        ReportApi.verifyTestDevice(gpsAdid, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // A body that parses to null, or lacks isTestDevice, counts as not a test device,
                // since getBooleanValue gives false for a missing key.
                JSONObject result = JSON.parseObject(response);
                onVerified(result != null && result.getBooleanValue("isTestDevice"));
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtils.d(TAG, "[verifyTestDevice] onFailure : " + errorMessage);
                // A failed check counts as a no, which drops the backlog.
                onVerified(false);
            }
        });
    }

    public void logSdk(LogType type, String name, boolean success, String version, String extra) {
        JSONObject line = new JSONObject();
        line.put("logType", type.name());
        line.put("name", name);
        line.put("success", success);
        line.put("version", version);
        line.put("extra", extra);
        addLine(line);
    }

    public void logEvent(String eventName, Bundle params, String platform) {
        JSONObject values = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                // Every value is turned into text with String.valueOf, so an int 3 becomes "3" and
                // a null value becomes "null".
                values.put(key, String.valueOf(params.get(key)));
            }
        }
        JSONObject line = new JSONObject();
        line.put("logType", "EVENT");
        line.put("name", eventName);
        line.put("platform", platform);
        line.put("params", values);
        addLine(line);
    }

    private void onVerified(boolean isTestDevice) {
        LogUtils.d(TAG, "[verifyTestDevice] isTestDevice = " + isTestDevice);
        JSONArray lines;
        synchronized (this) {
            // The backlog is swapped for a fresh array under the same lock addLine takes, so a
            // concurrent line lands either in the taken batch or after testDevice is set, never
            // between them.
            testDevice = isTestDevice;
            lines = pendingLines;
            pendingLines = new JSONArray();
        }
        // On a no the taken lines are simply discarded.
        if (isTestDevice) {
            send(lines);
        }
    }

    private void addLine(JSONObject line) {
        synchronized (this) {
            // Before any init testDevice is also null, so lines queue until some init's check
            // answers.
            if (testDevice == null) {
                pendingLines.add(line);
                return;
            }
            if (!testDevice) {
                return;
            }
        }
        // After a yes each line is sent alone, as a one-element batch.
        JSONArray lines = new JSONArray();
        lines.add(line);
        send(lines);
    }

    private void send(JSONArray lines) {
        // An empty backlog, such as a check answering before any line was logged, makes no
        // request.
        if (lines.isEmpty()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("type", "android");
        params.put("gps_adid", gpsAdid);
        params.put("app_token", appToken);
        params.put("sdk_version", sdkVersion);
        params.put("logs", lines);
        ReportApi.reportDebugLog(new RequestParams(params));
    }
}

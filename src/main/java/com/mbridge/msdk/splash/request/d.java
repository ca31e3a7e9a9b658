package com.mbridge.msdk.splash.request;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.entity.b;
import com.mbridge.msdk.foundation.tools.p0;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.g;

import java.util.List;

import org.json.JSONObject;

/**
 * Base handler for JSON responses. A successful response is routed by the parse mode.
 * Failures arrive as a code and message through a(int, String).
 */
public abstract class d extends com.mbridge.msdk.foundation.same.net.c<JSONObject> {
    private static final String TAG = "d";
    // 0: parse the response on the thread pool, 1: parse it here into frames
    private int parseMode;

    private String unitId;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onError(com.mbridge.msdk.foundation.same.net.exception.a error) {
        p0.b(TAG, "errorCode = " + error.a);
        a(error.a, com.mbridge.msdk.foundation.same.net.utils.a.a(error));
    }

    @Override
    public void onSuccess(com.mbridge.msdk.foundation.same.net.e<JSONObject> response) {
        super.onSuccess(response);
        // A null response, a null body or an unknown mode ends here with no callback at all.
        if (response != null) {
            com.mbridge.msdk.foundation.same.net.toolbox.a data = response.b;
            if (data != null) {
                if (parseMode == 0) {
                    parseOnThreadPool(data.b, response.c);
                } else if (parseMode == 1) {
                    parseFrames(data.b, response.c);
                }
            }
        }
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public abstract void a(List<g> headers, CampaignUnit campaignUnit);

    public abstract void a(List<Frame> frames);

    public abstract void a(int code, String message);

    /**
     * Only status 1 counts as success. The request time is recorded before parsing is queued, so
     * it does not include parse time.
     */
    private void parseOnThreadPool(List<g> headers, JSONObject json) {
        int status = json.optInt("status");
        if (1 == status) {
            calcRequestTime(System.currentTimeMillis());
            com.mbridge.msdk.foundation.same.threadpool.a.b().execute(new a(this, json.optString("version"), json, headers, status));
        } else {
            a(status, json.optString("msg"));
        }
    }

    private void parseFrames(List<g> headers, JSONObject json) {
        int status = json.optInt("status");
        if (1 == status) {
            calcRequestTime(System.currentTimeMillis());
            // A "v5" version selects the V5 parser. The unit id set through a(String) is passed
            // on, so set it before the response arrives.
            com.mbridge.msdk.foundation.entity.b unit = "v5".equals(json.optString("version")) ? com.mbridge.msdk.foundation.entity.b.parseV5CampaignUnit(json.optJSONObject("data"), this.unitId) : com.mbridge.msdk.foundation.entity.b.parseCampaignUnit(json.optJSONObject("data"), this.unitId);
            if (unit != null && unit.getListFrames() != null && unit.getListFrames().size() > 0) {
                List<Frame> listFrames = unit.getListFrames();
                a(listFrames);
                saveRequestTime(listFrames.size());
                return;
            }
            // Status 1 with no frames is still reported as an error, with code 1. The unit's
            // message is preferred, and the top-level "msg" is the fallback.
            String msg = unit != null ? unit.getMsg() : null;
            if (TextUtils.isEmpty(msg)) {
                msg = json.optString("msg");
            }
            a(status, msg);
            return;
        }
        a(status, json.optString("msg"));
    }

    /**
     * Parse mode 0 of d: parses a status-1 response on the thread pool and hands the campaign unit to d
     * with the response headers. A unit with no ads is reported as an error with the status, the unit's
     * message first and the top-level "msg" as the fallback.
     */
    static class a implements Runnable {
        private final d handler;
        private final String version;
        private final JSONObject json;
        private final List<g> headers;
        private final int status;

        a(d handler, String version, JSONObject json, List<g> headers, int status) {
            this.handler = handler;
            this.version = version;
            this.json = json;
            this.headers = headers;
            this.status = status;
        }

        @Override
        public void run() {
            // d keeps its unit id for parse mode 1 only, so none is passed here.
            JSONObject data = json.optJSONObject("data");
            CampaignUnit unit = "v5".equals(version) ? b.parseV5CampaignUnit(data, null) : b.parseCampaignUnit(data, null);
            if (unit != null && unit.getAds() != null && unit.getAds().size() > 0) {
                handler.a(headers, unit);
                return;
            }
            String msg = unit != null ? unit.getMsg() : null;
            if (TextUtils.isEmpty(msg)) {
                msg = json.optString("msg");
            }
            handler.a(status, msg);
        }
    }
}

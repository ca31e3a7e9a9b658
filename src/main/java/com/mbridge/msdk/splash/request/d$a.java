package com.mbridge.msdk.splash.request;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.entity.b;
import com.mbridge.msdk.tracker.network.g;

import java.util.List;

import org.json.JSONObject;

/**
 * Parse mode 0 of d: parses a status-1 response on the thread pool and hands the campaign unit to d
 * with the response headers. A unit with no ads is reported as an error with the status, the unit's
 * message first and the top-level "msg" as the fallback.
 */
class d$a implements Runnable {
    private final d handler;
    private final String version;
    private final JSONObject json;
    private final List<g> headers;
    private final int status;

    d$a(d handler, String version, JSONObject json, List<g> headers, int status) {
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

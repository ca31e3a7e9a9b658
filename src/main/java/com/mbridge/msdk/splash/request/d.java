package com.mbridge.msdk.splash.request;

import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.tools.p0;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.tracker.network.g;

import java.util.List;

import org.json.JSONObject;

/**
 * Base handler for JSON responses. A successful response is routed by the parse mode in `a`.
 * Failures arrive as a code and message through a(int, String).
 */
public abstract class d extends com.mbridge.msdk.foundation.same.net.c<JSONObject> {
    private static final String c = "d";
    // 0: parse the response on the thread pool, 1: parse it here into frames
    private int a;

    private String b_3;

    @Override // com.mbridge.msdk.foundation.same.net.c
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public void onError(com.mbridge.msdk.foundation.same.net.exception.a_2 error) {
        p0.b(c, "errorCode = " + error.a);
        a(error.a, com.mbridge.msdk.foundation.same.net.utils.a_2.a(error));
    }

    @Override // com.mbridge.msdk.foundation.same.net.c
    public void onSuccess(com.mbridge.msdk.foundation.same.net.e<JSONObject> response) {
        super.onSuccess(response);
        // A null response, a null body or an unknown mode ends here with no callback at all.
        if (response != null) {
            com.mbridge.msdk.foundation.same.net.toolbox.a_2 data = response.b;
            if (data != null) {
                int mode = this.a;
                if (mode == 0) {
                    b(data.b, response.c);
                } else if (mode == 1) {
                    a(data.b, response.c);
                }
            }
        }
    }

    public void a(String unitId) {
        this.b_3 = unitId;
    }

    public abstract void a(List<g> list, CampaignUnit campaignUnit);

    public abstract void a(List<Frame> frames);

    public abstract void a(int code, String message);

    /**
     * Only status 1 counts as success. The request time is recorded before parsing is queued, so
     * it does not include parse time.
     */
    private void b(List<g> list, JSONObject json) {
        int optInt = json.optInt("status");
        if (1 == optInt) {
            calcRequestTime(System.currentTimeMillis());
            com.mbridge.msdk.foundation.same.threadpool.a_2.b().execute(new d$a(this, json.optString("version"), json, list, optInt));
        } else {
            a(optInt, json.optString("msg"));
        }
    }

    private void a(List<g> list, JSONObject json) {
        int optInt = json.optInt("status");
        if (1 == optInt) {
            calcRequestTime(System.currentTimeMillis());
            // A "v5" version selects the V5 parser. The unit id set through a(String) is passed
            // on, so set it before the response arrives.
            com.mbridge.msdk.foundation.entity.b unit = "v5".equals(json.optString("version")) ? com.mbridge.msdk.foundation.entity.b.parseV5CampaignUnit(json.optJSONObject("data"), this.b_3) : com.mbridge.msdk.foundation.entity.b.parseCampaignUnit(json.optJSONObject("data"), this.b_3);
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
            a(optInt, msg);
            return;
        }
        a(optInt, json.optString("msg"));
    }
}

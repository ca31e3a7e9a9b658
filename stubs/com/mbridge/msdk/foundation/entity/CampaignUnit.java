/*
 * Stand-in for MBridge's campaign unit: what an ad server sent for one ad unit (its message, its
 * ads as JSON objects and its frames), filled by the parser in b.
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CampaignUnit {
    String msg;
    // parsed as the V5 layout
    boolean v5;
    List<JSONObject> ads = new ArrayList<>();
    List<Frame> listFrames = new ArrayList<>();

    public String getMsg() {
        return msg;
    }

    public List<JSONObject> getAds() {
        return ads;
    }

    public List<Frame> getListFrames() {
        return listFrames;
    }

    public boolean isV5() {
        return v5;
    }
}

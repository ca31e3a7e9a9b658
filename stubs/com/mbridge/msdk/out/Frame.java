/*
 * Stand-in for MBridge's Frame: one group of ads of a response, as JSON objects.
 */
package com.mbridge.msdk.out;

import org.json.JSONObject;

import java.util.List;

public class Frame {
    private final List<JSONObject> ads;

    public Frame(List<JSONObject> ads) {
        this.ads = ads;
    }

    public List<JSONObject> getAds() {
        return ads;
    }
}

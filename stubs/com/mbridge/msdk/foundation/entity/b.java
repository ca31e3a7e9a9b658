/*
 * Stand-in for MBridge's campaign unit parser: reads the "data" object of a response ("msg", "ads"
 * and "frames", each frame with its own "ads") into a unit. The stand-in has no use for the ad
 * unit id it is given.
 */
package com.mbridge.msdk.foundation.entity;

import com.mbridge.msdk.out.Frame;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class b extends CampaignUnit {

    public static b parseCampaignUnit(JSONObject data, String unitId) {
        return parse(data, unitId, false);
    }

    public static b parseV5CampaignUnit(JSONObject data, String unitId) {
        return parse(data, unitId, true);
    }

    private static b parse(JSONObject data, String unitId, boolean v5) {
        if (data == null) {
            return null;
        }
        b unit = new b();
        unit.v5 = v5;
        unit.msg = data.optString("msg");
        unit.ads = objects(data.optJSONArray("ads"));
        JSONArray frames = data.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            JSONObject frame = frames.optJSONObject(i);
            if (frame != null) {
                unit.listFrames.add(new Frame(objects(frame.optJSONArray("ads"))));
            }
        }
        return unit;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }
}

/*
 * Keeps ad configuration taken from the SDK's IAA parameter JSON in a static map and exposes one
 * getter per key. initParams must run before the getters are useful; until then, or for any key
 * that was missing or empty, they return null. The app id and platform come from the top level of
 * the JSON, and the unit ids come from its nested adUnits object. Calling initParams again
 * overwrites keys present in the new JSON and keeps older values for keys that are absent or
 * empty. The passive-ads switch is not stored here and is read from remote config on each call.
 */
package com.cytenia.ads.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.api.CyteNiaPlatform;
import com.cytenia.base.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdsParamsManager {
    private static final String logTag = AdsParamsManager.class.getName();
    /**
     * Written only by initParams and always with String values, which is what lets the getters
     * cast without checks.
     */
    private static Map paramsMap = new HashMap();

    public static String getAdAppId() {
        return (String) paramsMap.get("adAppId");
    }

    public static AdPlatform getAdPlatform() {
        // If adPlat was never stored, null is passed to AdPlatform.getAdPlatform.
        return AdPlatform.getAdPlatform((String) paramsMap.get("adPlat"));
    }

    public static String getBannerId() {
        return (String) paramsMap.get("bannerId");
    }

    public static String getInterstitialId() {
        return (String) paramsMap.get("interstitialId");
    }

    public static String getNativeId() {
        return (String) paramsMap.get("nativeId");
    }

    public static int getPassiveAdsSwitch() {
        // A missing or empty config value gives 0; otherwise the text is parsed, so "1" gives 1
        // and non-numeric text makes Integer.parseInt throw NumberFormatException.
        String switchStr = CyteNiaPlatform.getInstance().getConfigStringValue("passive_ads_switch");
        if (!TextUtils.isEmpty(switchStr)) {
            return Integer.parseInt(switchStr);
        } else {
            return 0;
        }
    }

    public static String getRewardInterstitialId() {
        return (String) paramsMap.get("rewardInterstitialId");
    }

    public static String getRewardVideoId() {
        // Rewarded video uses the map key "videoId", which matches the field name under adUnits.
        return (String) paramsMap.get("videoId");
    }

    public static void initParams() {
        String adsParamsStr = ZeusOSSDK.getInstance().getIAAParams();
        LogUtils.d(logTag, "init ads params adsParamsStr = " + adsParamsStr);
        // An empty or null parameter string leaves the map as it was, so earlier values or nulls
        // remain.
        if (!TextUtils.isEmpty(adsParamsStr)) {
            JSONObject paramsJson = JSON.parseObject(adsParamsStr);
            // A missing adUnits object is replaced by an empty one, so each unit lookup below
            // returns null and is skipped instead of failing.
            JSONObject adUnitsObject = paramsJson.getJSONObject("adUnits");
            if (adUnitsObject == null) {
                adUnitsObject = new JSONObject();
            }

            // Each value is stored only when non-empty, so an empty field never replaces a value
            // set earlier.
            String adAppId = paramsJson.getString("adAppId");
            if (!TextUtils.isEmpty(adAppId)) {
                paramsMap.put("adAppId", adAppId);
            }

            String videoId = adUnitsObject.getString("videoId");
            if (!TextUtils.isEmpty(videoId)) {
                paramsMap.put("videoId", videoId);
            }

            String rewardInterstitialId = adUnitsObject.getString("rewardInterstitialId");
            if (!TextUtils.isEmpty(rewardInterstitialId)) {
                paramsMap.put("rewardInterstitialId", rewardInterstitialId);
            }

            String interstitialId = adUnitsObject.getString("interstitialId");
            if (!TextUtils.isEmpty(interstitialId)) {
                paramsMap.put("interstitialId", interstitialId);
            }

            String bannerId = adUnitsObject.getString("bannerId");
            if (!TextUtils.isEmpty(bannerId)) {
                paramsMap.put("bannerId", bannerId);
            }

            String nativeId = adUnitsObject.getString("nativeId");
            if (!TextUtils.isEmpty(nativeId)) {
                paramsMap.put("nativeId", nativeId);
            }

            String adPlat = paramsJson.getString("adPlat");
            if (!TextUtils.isEmpty(adPlat)) {
                paramsMap.put("adPlat", adPlat);
            }
        }
    }
}

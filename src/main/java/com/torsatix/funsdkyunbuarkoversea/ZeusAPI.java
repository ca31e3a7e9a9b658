/*
 * Connects a host app to a rewarded-video ad SDK and reports ad events back to the caller as JSON
 * strings. init stores the activity and callback in static fields, starts the base platform, then
 * registers load listeners and starts the ad module. showRewardAd later reuses the stored activity
 * and callback, so init must run first. Each event is a JSON object with msgType
 * PM_ON_AD_CALLBACK, adType AD_TYPE_DORDEVO and a name such as onAdLoaded, onAdError, onAdShow,
 * onAdReward, onAdRewardFailed or onAdClose, passed to callBack.invoke. Two helpers copy
 * JSONObject entries into a Map or a Bundle.
 */
package com.torsatix.funsdkyunbuarkoversea;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.torsatix.funsdkcommon.ConfigMgr;
import com.torsatix.funsdkcommon.FunSDKCode;
import com.torsatix.funsdkcommon.IFunSDKCallBack;
import com.torsatix.funsdkcommon.LogUtil;
import com.cytenia.ads.api.CyteNiaAds;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.base.api.BaseSDKInitFinishCallback;
import com.cytenia.base.api.CyteNiaPlatform;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZeusAPI {
    private static final String TAG = "ZeusOSSDKHelper >>";

    /**
     * Set only by init and used both to start the ad module and to show ads; nothing resets it, so
     * a later init call replaces it.
     */
    private static Activity currentActivity = null;     // for SDK Method
    /**
     * Shared by every listener in this class; each event is delivered by invoking it with a
     * serialized JSON string.
     */
    private static IFunSDKCallBack callBack = null;     // 广告回调

    public static void init(Activity activity, IFunSDKCallBack callBack) {
        currentActivity = activity;
        ZeusAPI.callBack = callBack;
        
        // Whether the platform runs in debug mode comes from configuration rather than from a
        // parameter.
        boolean debugState = ConfigMgr.isDordevoOSAdMaxDebug();

        // The base platform is given the Application, while the ad module in initAdListener is
        // given the activity itself.
        CyteNiaPlatform.getInstance().init(currentActivity.getApplication(),
                debugState,
                new BaseSDKInitFinishCallback() {
                    @Override
                    public void onInitFinish() {
                        Log.i(TAG, "CyteNiaPlatform Init Finish");
                    }
                });

        // Runs as soon as the platform init call returns, not from onInitFinish, so ad setup does
        // not wait for the finish callback.
        initAdListener();
    }

    /**
     * The listeners and test device list are set on the builder chain before the final init, which
     * starts the ad module with the stored activity, so currentActivity must already be set.
     */
    public static void initAdListener() {
        CyteNiaAds.getInstance()
                .setInitListener(new InitListener() {
                    @Override
                    public void onFinish() {
                        // The init outcome is only logged; callBack receives nothing for either
                        // success or failure.
                        Log.i(TAG, "CyteNiaAds Init Finish");
                    }
                    @Override
                    public void onFailed(String errorInfo) {
                        Log.e(TAG, "CyteNiaAds Init Failed with: " + errorInfo);
                    }
                })
                .setRewardAdLoadListener(new RewardAdLoadListener() {
                    @Override
                    public void onRewardAdReady() {
                        try {
                            // Example payload: msgType set to PM_ON_AD_CALLBACK, adType set to
                            // AD_TYPE_DORDEVO and name set to onAdLoaded, with both constant
                            // values taken from FunSDKCode.
                            JSONObject data = new JSONObject();
                            data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                            data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                            data.put("name", "onAdLoaded");
                            callBack.invoke(data.toString());
                        } catch (JSONException e) {
                            LogUtil.e("JSONObject", e);
                        }

                        Log.i(TAG, "CyteNiaAds Ad Loaded");
                    }
                    @Override
                    public void onRewardAdLoadFailed(int errorCode, String errorInfo) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                            data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                            // Load failures use the same name, onAdError, as show failures below,
                            // so a receiver can tell them apart only by code and message.
                            data.put("name", "onAdError");
                            data.put("code", errorCode);
                            data.put("message", errorInfo);
                            callBack.invoke(data.toString());
                        } catch (JSONException e) {
                            LogUtil.e("JSONObject", e);
                        }

                        // Logged after the callback, so this line also runs when building the JSON
                        // failed.
                        Log.i(TAG, "CyteNiaAds Ad Load Failed With: " + errorInfo);
                    }
                })
                .setTestDeviceHashIds(null)
                .init(currentActivity);

    }

    public static void loadRewardAd() {
        // Asking whether an ad is ready starts a load when none is.
        CyteNiaAds.getInstance().hasRewardVideoAd();
    }
    
    /**
     * Makes the same SDK call as loadRewardAd; the returned flag tells whether a rewarded video
     * can be shown now.
     */
    public static boolean isRewardAdLoaded() {
        return CyteNiaAds.getInstance().hasRewardVideoAd();
    }
    
    public static int getUserAge() {
        // Returns -1 unconditionally; no age is read from any SDK.
        return -1;
    }

    /**
     * adPlace is handed to the SDK as the placement for this show. A new listener is created on
     * each call, so every show reports its own events.
     */
    public static void showRewardAd(String adPlace) {
        Log.i(TAG, "ZeusAPI ShowAd: " + adPlace);

        CyteNiaAds.getInstance()
                .showRewardVideoAd(currentActivity,
                        adPlace,
                        new RewardVideoAdListener() {
                            @Override
                            public void onAdShow() {

                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                                    data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                                    data.put("name", "onAdShow");
                                    callBack.invoke(data.toString());
                                } catch (JSONException e) {
                                    LogUtil.e("JSONObject", e);
                                }
                            }

                            // Playback start and finish are not forwarded to callBack.
                            @Override
                            public void onVideoPlayStart() {

                            }

                            @Override
                            public void onVideoPlayFinish() {

                            }

                            @Override
                            public void onAdClose(boolean rewarded) {

                                // On close, either onAdReward or onAdRewardFailed is sent first
                                // and then onAdClose, so the receiver gets two events for each
                                // close.
                                if (rewarded) {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                                        data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                                        data.put("name", "onAdReward");
                                        callBack.invoke(data.toString());
                                    } catch (JSONException e) {
                                        LogUtil.e("JSONObject", e);
                                    }
                                } else {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                                        data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                                        data.put("name", "onAdRewardFailed");
                                        callBack.invoke(data.toString());
                                    } catch (JSONException e) {
                                        LogUtil.e("JSONObject", e);
                                    }
                                }

                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                                    data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                                    data.put("name", "onAdClose");
                                    // Repeats the reward outcome as a number: 1 when rewarded, 0
                                    // otherwise.
                                    data.put("result", rewarded ? 1 : 0);
                                    callBack.invoke(data.toString());
                                } catch (JSONException e) {
                                    LogUtil.e("JSONObject", e);
                                }
                            }

                            @Override
                            public void onAdError(int errorCode, String errorInfo) {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("msgType", FunSDKCode.PM_ON_AD_CALLBACK);
                                    data.put("adType", FunSDKCode.AD_TYPE_DORDEVO);
                                    data.put("name", "onAdError");
                                    data.put("code", errorCode);
                                    data.put("message", errorInfo);
                                    callBack.invoke(data.toString());
                                } catch (JSONException e) {
                                    LogUtil.e("JSONObject", e);
                                }
                            }
                        });

    }

    /**
     * Copies each top-level key and its raw value into the map and overwrites keys already there.
     * Nested JSONObject or JSONArray values are stored as they are and are not converted.
     */
    public static void jsonToMap(JSONObject from, Map<String, Object> to) throws IOException {

        try{

            Iterator<String> keys = from.keys();
            while(keys.hasNext()){

                String key = keys.next();
                Object value = from.get(key);

                to.put(key, value);
            }

        } catch (JSONException e) {
            // A JSONException ends the loop and is only logged, so entries copied before it stay
            // in the map.
            Log.e(TAG, "new JSONObject Error: " + e.toString());
        }

    }

    /**
     * Only String, Integer, Float, Double and Long values are copied, and every other type is
     * silently dropped.
     */
    public static void jsonToBundle(JSONObject from, Bundle to) throws IOException {

        try{

            Iterator<String> keys = from.keys();
            while(keys.hasNext()){

                String key = keys.next();
                Object value = from.get(key);

                // Keys already in the Bundle are overwritten when the value matches one of these
                // types. A key whose value matches none of them leaves any earlier Bundle entry
                // under that key unchanged.
                if (value instanceof String) {
                    to.putString(key, (String)value);
                } else if (value instanceof Integer) {
                    to.putInt(key, (Integer)value);
                } else if (value instanceof Float) {
                    to.putFloat(key, (Float)value);
                } else if (value instanceof Double) {
                    to.putDouble(key, (Double)value);
                } else if (value instanceof Long) {
                    to.putLong(key, (Long)value);
                }

            }

        } catch (JSONException e) {
            // As in jsonToMap, an exception ends the loop and the keys already copied remain in
            // the Bundle.
            Log.e(TAG, "new JSONObject Error: " + e.toString());
        }

    }
}

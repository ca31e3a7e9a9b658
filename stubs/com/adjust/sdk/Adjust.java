/*
 * Stand-in for the Adjust attribution SDK's entry point: keeps the config it was started with, the
 * consent sent to it, the push token and an adid it makes at start. Events and ad revenues are
 * taken and not kept. Nothing leaves the device.
 */
package com.adjust.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    private static final String SDK_VERSION = "android5.0.0-standin";

    private static AdjustConfig config;
    private static String adid;
    private static String googleAdId;
    private static String pushToken;
    private static boolean resumed;
    private static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
    }

    public static synchronized void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        thirdPartySharings.add(thirdPartySharing);
    }

    public static synchronized void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static void getSdkVersion(OnSdkVersionReadListener listener) {
        listener.onSdkVersionRead(SDK_VERSION);
    }

    // The device's advertising id: made once and kept in the app's preferences
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        String id;
        synchronized (Adjust.class) {
            if (googleAdId == null) {
                SharedPreferences sp = context.getSharedPreferences("adjust_standin", Context.MODE_PRIVATE);
                googleAdId = sp.getString("gps_adid", null);
                if (googleAdId == null) {
                    googleAdId = UUID.randomUUID().toString();
                    sp.edit().putString("gps_adid", googleAdId).apply();
                }
            }
            id = googleAdId;
        }
        listener.onGoogleAdIdRead(id);
    }

    // Null until initSdk has run
    public static void getAdid(OnAdidReadListener listener) {
        listener.onAdidRead(adid);
    }

    // No attribution service stands behind this stand-in, so none ever arrives
    public static void getAttribution(OnAttributionReadListener listener) {
        listener.onAttributionRead(null);
    }

    // What the SDK was given, for checks in the tests

    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    public static synchronized String getPushToken() {
        return pushToken;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    public static synchronized List<AdjustThirdPartySharing> getThirdPartySharings() {
        return new ArrayList<>(thirdPartySharings);
    }

    public static synchronized void reset() {
        config = null;
        adid = null;
        pushToken = null;
        resumed = false;
        thirdPartySharings.clear();
    }
}

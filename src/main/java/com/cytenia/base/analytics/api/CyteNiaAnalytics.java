package com.cytenia.base.analytics.api;

import android.os.Bundle;

import com.cytenia.base.AdRevenueReporter;
import com.cytenia.base.AdjustManager;
import com.cytenia.base.FirebaseReporter;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Public analytics calls of the game and the ads SDK: user properties and custom events for
 * Firebase, ad revenue for Adjust and the ad LTV.
 */
public class CyteNiaAnalytics {
    private static final String TAG = CyteNiaAnalytics.class.getName();

    private static final Object LOCK = new Object();
    private static CyteNiaAnalytics sInstance = null;

    private CyteNiaAnalytics() {
    }

    public static CyteNiaAnalytics getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CyteNiaAnalytics();
                }
            }
        }
        return sInstance;
    }

    public void setUserProperty(String key, String value) {
        LogUtils.d(TAG, "[setUserProperty] " + key + " = " + value);
        FirebaseReporter.getInstance(ZeusOSSDK.getInstance().getContext()).setUserProperty(key, value);
    }

    public void logCustomEvent(String eventName) {
        logCustomEvent(eventName, null);
    }

    public void logCustomEvent(String eventName, Bundle params) {
        LogUtils.d(TAG, "[logCustomEvent] " + eventName);
        AdRevenueReporter.getInstance().logEvent(eventName, params);
    }

    // format goes to Adjust as the placement, network as the revenue network
    public void reportAdRevenueToAdjust(double value, String currency, AdPlatform adPlatform, String adUnitId,
                                        String format, String network) {
        AdjustManager.getInstance().trackAdRevenue(value, currency, adPlatform, adUnitId, format, network);
    }

    public void saveAdsLTV(long valueMicros) {
        ZeusOSSDK.getInstance().saveAdsLTV(valueMicros);
    }
}

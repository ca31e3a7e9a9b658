/*
 * Packs ad analytics parameters into Android Bundles and hands them to the shared SDK instance's
 * event or revenue hooks. Each static method fills a fixed set of keys for one kind of ad event.
 * The revenue path also converts micro units to currency, reports the amount and adds it to
 * lifetime value before it emits its own event. The only state the methods share is the time of
 * the last reported rewarded-button click, which is used to drop clicks that come too close
 * together.
 */
package com.cytenia.ads.analytics;

import android.os.Bundle;

import com.cytenia.ads.core.AdsParamsManager;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.api.CyteNiaAnalytics;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.common.utils.LogUtils;

public class AdsEventManager {
    private static long lastReportTime = 0;
    private static final String TAG = AdsEventManager.class.getName();

    public static void onAdsEventLoadedWithParams(String eventName, String unitId, int duration) {
        Bundle bundle = new Bundle();

        // The duration key is added only when positive, so a zero or negative duration leaves the
        // key out of the event.
        if (duration > 0) {
            bundle.putInt("duration", duration);
        }

        bundle.putString("adUnitId", unitId);
        ZeusOSSDK.getInstance().onAdEvent(eventName, bundle);
    }

    public static void onAdsEventNoCloseCallback(String network) {
        Bundle bundle = new Bundle();
        bundle.putString("network", network);
        ZeusOSSDK.getInstance().onAdEvent("ads_RV_no_close_callback", bundle);
    }

    public static void onAdsEventNoParams(String eventName) {
        // Passes a null Bundle, so the event goes out with no parameters at all.
        ZeusOSSDK.getInstance().onAdEvent(eventName, null);
    }

    public static void onAdsEventWithParams(String eventName, String location, String network) {
        Bundle bundle = new Bundle();
        bundle.putString("location", location);
        bundle.putString("network", network);
        ZeusOSSDK.getInstance().onAdEvent(eventName, bundle);
    }

    /**
     * The revenue argument is in micro units: 1,250,000 becomes 1.25 in the currency given by
     * currencyCode.
     */
    public static void onAdsRevenue(String format, String adUnitId, String network, String precisionType, long revenue, String currencyCode) {
        final AdPlatform adPlatform = AdsParamsManager.getAdPlatform();
        // Divides by 1E06 as a double, so sub-unit amounts keep their fraction rather than being
        // truncated to whole units.
        CyteNiaAnalytics.getInstance().reportAdRevenueToAdjust(revenue / 1E06, currencyCode, adPlatform, adUnitId, format, network);
        CyteNiaAnalytics.getInstance().saveAdsLTV(revenue);
        Bundle bundle = new Bundle();
        bundle.putString("format", format);
        bundle.putString("network", network);
        bundle.putString("adUnitId", adUnitId);
        bundle.putInt("valuemicros", (int) revenue);
        bundle.putDouble("value", revenue / 1E06);
        bundle.putString("currency", currencyCode);
        bundle.putString("precisionType", precisionType);
        ZeusOSSDK.getInstance().onAdsRevenue("ads_revenue", bundle);
    }

    public static void onAdsShowError(String format, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("format", format);
        bundle.putInt("code", code);
        ZeusOSSDK.getInstance().onAdEvent("ads_show_error", bundle);
    }

    public static void onRVButtonEvent(String type, String location) {
        // Only the click event type is throttled; show and rewarded events skip this block and are
        // always forwarded.
        if (type.equals("ads_RVbutton_click")) {
            long clickTime = System.currentTimeMillis();
            // Integer division gives whole seconds: clicks 3,900 ms apart give 3 and are dropped,
            // while 4,000 ms apart give 4 and are reported. The first click compares against 0 and
            // always passes.
            int diffSeconds = (int) ((clickTime - lastReportTime) / 1000L);
            // The timestamp is updated before the check, so a dropped click also restarts the
            // window; clicks every 2 seconds keep being dropped.
            lastReportTime = clickTime;

            if (diffSeconds <= 3) {
                LogUtils.d(TAG, "[RV button click report error]The interval between two clicks must be more than 3 seconds,current diff:" + diffSeconds);
                return;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("location", location);
        ZeusOSSDK.getInstance().onAdEvent(type, bundle);
    }
}

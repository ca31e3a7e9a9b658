/*
 * Accumulates positive ad revenue in five independent buckets and reports each bucket on its own.
 * When a bucket's running total reaches its threshold (0.01, 0.05, 0.1, 0.3 or 0.5), it logs an
 * event named after that bucket's key, with the total in USD, and resets the bucket to zero. The
 * totals are kept in ZeusCache rather than in fields of this singleton.
 */
package com.cytenia.base.analytics.taichi;

import android.os.Bundle;

import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.AdRevenueReporter;

public class TaichiReportManager {
    private static final String TAG = TaichiReportManager.class.getName();

    private static final String KEY_TAICHI30_IAA_LTV = "taichi30_iaa_ltv";
    /**
     * Each key is both the ZeusCache entry that holds a running total and the event name that
     * checkReport logs.
     */
    private static final String KEY_TOTAL_LTV_001 = "total_ads_revenue_001";
    private static final String KEY_TOTAL_LTV_005 = "total_ads_revenue_005";
    private static final String KEY_TOTAL_LTV_01 = "total_ads_revenue_01";
    private static final String KEY_TOTAL_LTV_03 = "total_ads_revenue_03";
    private static final String KEY_TOTAL_LTV_05 = "total_ads_revenue_05";

    private static final Object LOCK = new Object();
    private static TaichiReportManager sInstance = null;

    private TaichiReportManager() {
    }

    /**
     * 累计广告收入，达到阈值后上报事件并将累计值清零
     */
    private void checkReport(double adRevenue, double threshold, String key) {
        // 获取已记录
        double cacheAdsLtv = ZeusCache.getInstance().getDouble(key);

        // 叠加
        double currentLtv = adRevenue + cacheAdsLtv;

        LogUtils.d(TAG, "[saveAdsRevenue 3.0] " + key + ": adsRevenue = " + adRevenue + "; cacheAdsLtv = " + cacheAdsLtv + "; currentLtv = " + currentLtv);

        // The sum is saved before the threshold check so it is kept when no report is due; a
        // report then overwrites it with 0.0, so the next report counts only revenue added after
        // it.
        ZeusCache.getInstance().saveDouble(key, currentLtv);
        // 达标
        if (currentLtv >= threshold) {
            // 广告上报
            Bundle adBundle = new Bundle();
            // Example: calls of 0.004 leave the 0.01 bucket at 0.004, then 0.008, then about
            // 0.012, which is logged as value and reset, while the 0.05 bucket keeps growing.
            adBundle.putDouble("value", currentLtv);
            adBundle.putString("currency", "USD");
            AdRevenueReporter.getInstance().logEvent(key, adBundle);
            ZeusCache.getInstance().saveDouble(key, 0.0);
        }
    }

    /**
     * Creates the single instance lazily; the second null check inside LOCK stops two threads that
     * both saw null from each building one.
     */
    public static TaichiReportManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new TaichiReportManager();
                }
            }
        }

        return sInstance;
    }

    private boolean hasLog(String key) {
        LogUtils.d(TAG,"[hasLog] eventName = " + key + "  " + ZeusCache.getInstance().getBoolean(key));
        return ZeusCache.getInstance().getBoolean(key);
    }

    public void init() {
        LogUtils.d(TAG, "init taichi analytics");
    }

    public void savePurchaseRevenue(double revenue) {


    }

    public void saveAdsRevenue(double revenue) {
        LogUtils.d(TAG, "[taichi saveAdsRevenue]" + revenue);
        // Zero, negative and NaN revenue fail this test, so no bucket changes.
        if (revenue > 0) { //上报广告价值
            // 检测广告的广告价值并上报
            checkReport(revenue, 0.01, KEY_TOTAL_LTV_001);
            checkReport(revenue, 0.05, KEY_TOTAL_LTV_005);
            checkReport(revenue, 0.1, KEY_TOTAL_LTV_01);
            checkReport(revenue, 0.3, KEY_TOTAL_LTV_03);
            checkReport(revenue, 0.5, KEY_TOTAL_LTV_05);
        }
    }
}

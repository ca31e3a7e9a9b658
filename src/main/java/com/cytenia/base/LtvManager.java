/*
 * Tracks lifetime ad and purchase revenue in ZeusCache and forwards it to AdRevenueReporter under
 * per-platform rules. initLtvAnalytics reads a threshold and value type for Facebook and Firebase
 * from ConfigManager. onAdRevenue then adds each ad revenue to the Taichi report, to the "iaa_ltv"
 * total and to one running sum per platform, sending a "ua_revenue_report" event in USD when a sum
 * reaches its threshold. Until initLtvAnalytics has set a platform's threshold, that platform gets
 * no reports. Purchase totals and several counters are kept separately in the same cache.
 */
package com.cytenia.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.analytics.taichi.TaichiReportManager;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.LogUtils;

public class LtvManager {
    /**
     * Null until initLtvAnalytics sets it, and still null when the config has no "fb" object.
     * While null, all Facebook ad revenue reporting is skipped.
     */
    private LtvThreshold facebookThreshold;
    private LtvThreshold firebaseThreshold;
    private static final String logTag = "com.cytenia.base.w";
    private static LtvManager instance;
    private static final Object lock = new Object();

    private LtvManager() {
    }

    /**
     * Works on a sum stored under cacheKey. With threshold 0.1, a cached 0.06 plus 0.05 gives
     * 0.11, which is sent in full and the sum reset to 0. A cached 0.06 plus 0.03 just stores
     * 0.09.
     */
    private void accumulateRevenue(RevenuePlatform platform, double revenue, LtvThreshold ltvThreshold, String cacheKey) {
        double total = ZeusCache.getInstance().getDouble(cacheKey) + revenue;
        switch (ltvThreshold.getValueType()) {
            case TYPE_TAICHI:
                if (total >= ltvThreshold.getThreshold()) {
                    sendRevenue(platform, "ua_revenue_report", total);
                    ZeusCache.getInstance().saveDouble(cacheKey, 0.0d);
                } else {
                    ZeusCache.getInstance().saveDouble(cacheKey, total);
                }
                break;
            // For these types, a threshold of zero or less means each revenue is sent at once with
            // no batching.
            case TYPE_ARO:
            case TYPE_BLD:
                if (ltvThreshold.getThreshold() > 0.0d) {
                    if (total >= ltvThreshold.getThreshold()) {
                        sendRevenue(platform, "ua_revenue_report", total);
                        ZeusCache.getInstance().saveDouble(cacheKey, 0.0d);
                    } else {
                        ZeusCache.getInstance().saveDouble(cacheKey, total);
                    }
                } else {
                    // Without a positive threshold every revenue is reported on its own
                    sendRevenue(platform, "ua_revenue_report", revenue);
                }
                break;
            // Nothing is sent for this type, but the sum is still updated by the step after the
            // switch.
            case TYPE_IAP:
                LogUtils.d(logTag, "iap not need report");
                break;
            default:
                break;
        }
        // Runs for every type and repeats the switch's save. With a threshold of zero or less, a
        // positive total is never below it, so the sum goes back to 0.
        if (total >= ltvThreshold.getThreshold()) {
            ZeusCache.getInstance().saveDouble(cacheKey, 0.0d);
        } else {
            ZeusCache.getInstance().saveDouble(cacheKey, total);
        }
    }

    private void sendRevenue(RevenuePlatform platform, String eventName, double value) {
        AdRevenueReporter.getInstance().reportRevenue(platform, eventName, value, "USD");
    }

    public static LtvManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LtvManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps a running total of all ad revenue under "iaa_ltv", apart from the per-platform sums
     * that reset after each report.
     */
    private void addIaaLtv(double revenue) {
        double cachedLtv = ZeusCache.getInstance().getDouble("iaa_ltv");
        LogUtils.d(logTag, "cache ads Ltv = " + cachedLtv);
        ZeusCache.getInstance().saveDouble("iaa_ltv", revenue + cachedLtv);
    }

    public double getIaaLtv() {
        return ZeusCache.getInstance().getDouble("iaa_ltv");
    }

    /**
     * Zero or negative amounts are ignored entirely and touch neither the totals nor the reports.
     */
    public void onAdRevenue(double revenue) {
        if (revenue > 0.0d) {
            TaichiReportManager.getInstance().saveAdsRevenue(revenue);
            addIaaLtv(revenue);
            if (this.facebookThreshold != null) {
                accumulateRevenue(RevenuePlatform.FACEBOOK, revenue, this.facebookThreshold, "cytenia_revenue_report_cache_fb");
            }
            if (this.firebaseThreshold != null) {
                accumulateRevenue(RevenuePlatform.FIREBASE, revenue, this.firebaseThreshold, "cytenia_revenue_report_cache_firebase");
            }
        }
    }

    public void setZeusFlag(boolean flag) {
        ZeusCache.getInstance().saveBoolean("zeus_c_f", flag);
    }

    /**
     * Each purchase is sent to Facebook at once with no threshold, but only when the Facebook type
     * is TYPE_BLD or TYPE_IAP. Firebase never receives purchase revenue here.
     */
    public void recordPurchaseLtv(double revenue) {
        LogUtils.d(logTag, "[savePurchaseLTV] " + revenue);
        if (revenue > 0.0d) {
            double cachedLtv = ZeusCache.getInstance().getDouble("iap_ltv");
            ZeusCache.getInstance().saveDouble("iap_ltv", cachedLtv + revenue);
            if (this.facebookThreshold != null && (this.facebookThreshold.getValueType() == ReportValueType.TYPE_BLD || this.facebookThreshold.getValueType() == ReportValueType.TYPE_IAP)) {
                sendRevenue(RevenuePlatform.FACEBOOK, "ua_revenue_report", revenue);
            }
        }
    }

    public boolean getZeusFlag() {
        return ZeusCache.getInstance().getBoolean("zeus_c_f");
    }

    public int getCorePayCount() {
        return ZeusCache.getInstance().getInt("core_pay_count");
    }

    public double getIapLtv() {
        return ZeusCache.getInstance().getDouble("iap_ltv");
    }

    public int getRvCount() {
        return ZeusCache.getInstance().getInt("rv_count");
    }

    public void initLtvAnalytics() {
        // The JSON is read for optional "fb" and "firebase" objects, each with "threshold" and
        // "valueType". A missing threshold reads as 0.
        String config = ConfigManager.getInstance().getString("revenue_report_threshold");
        LogUtils.d(logTag, "init ltv analytics , config = " + config);
        // With no config, both platforms batch ad revenue as TYPE_TAICHI with a threshold of 0.1.
        if (TextUtils.isEmpty(config)) {
            this.facebookThreshold = new LtvThreshold();
            this.facebookThreshold.setThreshold(0.1d);
            this.facebookThreshold.setValueType(ReportValueType.TYPE_TAICHI);
            this.firebaseThreshold = new LtvThreshold();
            this.firebaseThreshold.setThreshold(0.1d);
            this.firebaseThreshold.setValueType(ReportValueType.TYPE_TAICHI);
        } else {
            try {
                JSONObject configObject = JSON.parseObject(config);
                JSONObject fbObject = configObject.getJSONObject("fb");
                if (fbObject != null) {
                    double fbThreshold = fbObject.getDoubleValue("threshold");
                    ReportValueType fbValueType = ReportValueType.fromString(fbObject.getString("valueType"));
                    this.facebookThreshold = new LtvThreshold();
                    this.facebookThreshold.setThreshold(fbThreshold);
                    this.facebookThreshold.setValueType(fbValueType);
                }
                JSONObject firebaseObject = configObject.getJSONObject("firebase");
                if (firebaseObject != null) {
                    double firebaseThresholdValue = firebaseObject.getDoubleValue("threshold");
                    ReportValueType firebaseValueType = ReportValueType.fromString(firebaseObject.getString("valueType"));
                    this.firebaseThreshold = new LtvThreshold();
                    this.firebaseThreshold.setThreshold(firebaseThresholdValue);
                    this.firebaseThreshold.setValueType(firebaseValueType);
                }
            } catch (JSONException e) {
                LogUtils.e(logTag, "[LtvManager] json parse error");
            }
        }
        if (!(this.facebookThreshold == null || this.firebaseThreshold == null)) {
            LogUtils.d(logTag, "fb item = " + this.facebookThreshold.toString());
            LogUtils.d(logTag, "firebase item = " + this.firebaseThreshold.toString());
        }
    }

    /**
     * Adds one to the stored count that getCorePayCount reads.
     */
    public void incrementCorePayCount() {
        int count = ZeusCache.getInstance().getInt("core_pay_count");
        ZeusCache.getInstance().saveInt("core_pay_count", count + 1);
    }

    public void incrementRvCount() {
        int count = ZeusCache.getInstance().getInt("rv_count");
        ZeusCache.getInstance().saveInt("rv_count", count + 1);
    }
}

/*
 * Serves as the SDK's single entry point. init sets up the dispatcher, cache, app config and
 * revenue reporter, then starts the analytics managers once ConfigManager calls back. Most other
 * methods delegate directly to AdjustManager, AdRevenueReporter, LtvManager, AppConfig or the
 * lifecycle manager. The context and main-thread handler are set only by init, so the
 * context-based helpers and runOnMainThread depend on init having run first.
 */
package com.cytenia.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.analytics.taichi.TaichiReportManager;
import com.cytenia.base.api.BaseSDKInitFinishCallback;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;
import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.AppUtils;
import com.cytenia.base.common.utils.LogUtils;

public class ZeusOSSDK {
    private static final String logTag = ZeusOSSDK.class.getName();

    private static ZeusOSSDK instance;
    private static final Object instanceLock = new Object();

    private Context appContext;
    private Handler mainHandler;
    /**
     * Starts as true, so debug mode stays on until setDebugMode turns it off with force.
     */
    private boolean debugMode = true;

    private ZeusOSSDK() {
    }

    public static ZeusOSSDK getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ZeusOSSDK();
                }
            }
        }
        return instance;
    }

    /**
     * The synchronous setup runs first. TaichiReportManager, CpeNetworkManager and LtvManager
     * start only inside the ConfigManager callback, and callback.onInitFinish runs after them.
     */
    public void init(Application application, final BaseSDKInitFinishCallback callback) {
        this.appContext = application.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        TaskDispatcher.getInstance().init();
        ZeusCache.getInstance().init(appContext);
        AppConfig.init(appContext);
        AdRevenueReporter.getInstance().init(application);

        try {
            ConfigManager.getInstance().init(new InitTask() {
                @Override
                public void onInit() {
                    TaichiReportManager.getInstance().init();
                    CpeNetworkManager.getInstance().init();
                    LtvManager.getInstance().initLtvAnalytics();
                    if (callback != null) {
                        callback.onInitFinish();
                    }
                }
            });
        } catch (IllegalStateException exception) {
            // If ConfigManager throws IllegalStateException, the caller is still told that init
            // finished, but the three managers started in onInit are skipped.
            if (callback != null) {
                callback.onInitFinish();
            }
        }

        // Logged on every init, whatever the ConfigManager outcome.
        DebugLogManager.getInstance().logSdk(DebugLogManager.LogType.YUNBUSDK, "cytenia_base", true, getCyteNiaSdkVersionName(), "");
    }

    public void addLifecycleListener(ActivityLifecycleAdapter lifecycleAdapter) {
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(lifecycleAdapter);
    }

    public Context getContext() {
        return appContext;
    }

    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getActivity();
    }

    public void post(Runnable task) {
        TaskDispatcher.getInstance().post(task);
    }

    public void post(Runnable task, long delay) {
        TaskDispatcher.getInstance().postDelayed(task, delay);
    }

    public void runOnMainThread(Runnable task) {
        // Before init the handler is null and the task is dropped without notice.
        if (mainHandler != null) {
            mainHandler.post(task);
        }
    }

    public void runOnMainThread(Runnable task, long delay) {
        if (mainHandler != null) {
            mainHandler.postDelayed(task, delay);
        }
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean mode, boolean force) {
        // Without force, a request to turn debug off is ignored while debug is on. Example: with
        // debug true, setDebugMode(false, false) leaves it true, setDebugMode(false, true) sets it
        // false, and setDebugMode(true, false) sets it true.
        if (!force && !mode) {
            if (debugMode) {
                return;
            }
        }
        this.debugMode = mode;
    }

    public int getCyteNiaSdkVersion() {
        return 11510;
    }

    public String getCyteNiaSdkVersionName() {
        return "1.15.1";
    }

    public String getAppVersionName() {
        return AppUtils.getAppVersion(appContext);
    }

    public int getAppVersionCode() {
        return AppUtils.getAppVersionCode(appContext);
    }

    public String getAppkey() {
        return AppConfig.getAppKey();
    }

    public String getIAAParams() {
        return AppConfig.getIaaConfig();
    }

    public String getIAPParams() {
        return AppConfig.getIapConfig();
    }

    public String getOfferWallParams() {
        return AppConfig.getOffwallRewardConfig();
    }

    public void checkUserUmpConsentResult(boolean isInEeaOrUk, Activity activity) {
        // Reads the IAB TCF purpose consents string from the default shared preferences and treats
        // its first character as the consent. A "1" means consent and any other first character
        // means none, while a missing or empty string counts as consent. Example: "0111" gives
        // false and "" gives true.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        String purposeConsents = sp.getString("IABTCF_PurposeConsents", "");
        LogUtils.d(logTag, "[checkUserUmpConsentResult] purposeConsents = " + purposeConsents);

        boolean consentResult = true;
        if (!purposeConsents.isEmpty()) {
            String purposeOneString = String.valueOf(purposeConsents.charAt(0));
            LogUtils.d(logTag, "[checkUserUmpConsentResult] purposeOneString = " + purposeOneString);
            consentResult = purposeOneString.equals("1");
        }
        reportUserUmpConsentResult(isInEeaOrUk, consentResult);
    }

    public void reportUserUmpConsentResult(boolean isInEeaOrUk, boolean consentResult) {
        AdRevenueReporter.getInstance().reportUserUmpConsentResult(isInEeaOrUk, consentResult);
    }

    public void onAdsRevenue(String eventName, Bundle params) {
        AdRevenueReporter.getInstance().reportAdsRevenue(eventName, params);
    }

    public void onAdEvent(String eventName, Bundle params) {
        AdRevenueReporter.getInstance().reportAdEvent(eventName, params);
    }

    public void onPayEvent(String eventName, Bundle params) {
        AdRevenueReporter.getInstance().reportPayEvent(eventName, params);
    }

    public String getUserId() {
        return AdRevenueReporter.getInstance().getUserId();
    }

    public String getUserSource() {
        // Returns the attribution network, or "" when no attribution has arrived yet; the network
        // itself may still be null.
        UserSourceInfo info = AdjustManager.getInstance().getAttributionUserSource();
        if (info != null) {
            return info.getNetwork();
        }
        return "";
    }

    public String getUserSourceAdgroup() {
        UserSourceInfo info = AdjustManager.getInstance().getAttributionUserSource();
        if (info != null) {
            return info.getAdgroup();
        }
        return "";
    }

    public String getGoogleAdid() {
        return AdjustManager.getInstance().getGoogleAdid();
    }

    public String getAdjustAdid() {
        String adid = AdjustManager.getInstance().getAdid();
        LogUtils.d(logTag, "adjust adid = " + adid);
        return adid;
    }

    public boolean userSourceIsCpeNetwork() {
        // Tests the network from getUserSource, so before attribution arrives it tests "".
        return CpeNetworkManager.getInstance().isCpeNetwork(getUserSource());
    }

    public void saveAdsLTV(long valueMicros) {
        // Converts micro-units to whole units before recording; for example, 2500000 becomes 2.5.
        double valueDollar = valueMicros / 1000000.0d;
        LtvManager.getInstance().onAdRevenue(valueDollar);
    }

    public double getAdsLTV() {
        return LtvManager.getInstance().getIaaLtv();
    }

    public void saveRVCount() {
        LtvManager.getInstance().incrementRvCount();
    }

    public int getRVCount() {
        return LtvManager.getInstance().getRvCount();
    }

    public void savePayCount() {
        LtvManager.getInstance().incrementCorePayCount();
    }

    public int getPayCount() {
        return LtvManager.getInstance().getCorePayCount();
    }

    public void savePurchaseLTV(double value) {
        LtvManager.getInstance().recordPurchaseLtv(value);
    }

    public double getPurchaseLTV() {
        return LtvManager.getInstance().getIapLtv();
    }

    public void setCheatFlag(boolean flag) {
        LtvManager.getInstance().setZeusFlag(flag);
    }

    public boolean getCheatFlag() {
        return LtvManager.getInstance().getZeusFlag();
    }

    public void launchGooglePlayMarket() {
        // Needs the context from init; without it only an error is logged.
        if (appContext != null) {
            AppUtils.launchGooglePlayMarket(appContext);
        } else {
            LogUtils.e(logTag, "[launchGooglePlayMarket] context is null");
        }
    }
}

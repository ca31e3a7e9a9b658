/*
 * Sends app events to Facebook through one AppEventsLogger, built from the context of the first
 * getInstance call, and mirrors most events into DebugLogManager. init turns on SDK debug logging
 * in debug mode and sends the activation event. The level and custom event methods then send
 * through the same logger. logLevelEvent also keeps a persistent level count in ZeusCache.
 */
package com.cytenia.base;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.LogUtils;

public class FacebookReporter {
    private AppEventsLogger appEventsLogger;
    private static final String logTag = "com.cytenia.base.p";
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * reporter.
     */
    private static volatile FacebookReporter instance;
    private static final Object lock = new Object();

    private FacebookReporter(Context context) {
        this.appEventsLogger = AppEventsLogger.newLogger(context);
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static FacebookReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FacebookReporter(context);
                }
            }
        }
        return instance;
    }

    public void init() {
        LogUtils.d(logTag, "init fb sdk");
        // The debug flag and the app-events logging behavior are set only in debug mode; otherwise
        // the SDK settings are left untouched.
        if (ZeusOSSDK.getInstance().isDebugMode()) {
            FacebookSdk.setIsDebugEnabled(ZeusOSSDK.getInstance().isDebugMode());
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        if (this.appEventsLogger != null) {
            this.appEventsLogger.logEvent("fb_mobile_activate_app");
        }
        DebugLogManager.getInstance().logSdk(DebugLogManager.LogType.THIRDSDK, "facebook", true, FacebookSdk.getSdkVersion(), "");
    }

    public void logPurchaseEvent(double price, String currency) {
        LogUtils.d(logTag, "log fb pay event , price = " + price);
    }

    public void logLevelEvent(String levelId) {
        LogUtils.d(logTag, "log fb level event , levelId = " + levelId);
        if (this.appEventsLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fb_level", levelId);
            this.appEventsLogger.logEvent("fb_mobile_level_achieved", bundle);
            DebugLogManager.getInstance().logEvent("fb_mobile_level_achieved", bundle, "facebook");
        }
        // Counts level events; the achievement event fires once the count reaches 10
        int levelCount = ZeusCache.getInstance().getInt("level_count_cache");
        if (levelCount <= 10) {
            int newCount = levelCount + 1;
            ZeusCache.getInstance().saveInt("level_count_cache", newCount);
            if (newCount == 10 && this.appEventsLogger != null) {
                this.appEventsLogger.logEvent("fb_mobile_achievement_unlocked", null);
                DebugLogManager.getInstance().logEvent("fb_mobile_achievement_unlocked", null, "facebook");
            }
        }
    }

    /**
     * The debug record is written before the event is sent, and both are skipped when there is no
     * logger.
     */
    public void logCustomEvent(String eventName, Bundle bundle) {
        LogUtils.d(logTag, "log fb custom event , evnetName = " + eventName);
        if (this.appEventsLogger != null) {
            DebugLogManager.getInstance().logEvent(eventName, bundle, "facebook");
            this.appEventsLogger.logEvent(eventName, bundle);
        }
    }
}

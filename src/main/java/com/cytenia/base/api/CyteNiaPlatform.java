/*
 * Public entry point of the SDK, a lazily created singleton that checks some caller input and
 * forwards each request to the component doing the work. ZeusOSSDK handles setup, versions, the
 * store launch and ad IDs; ConfigManager serves config values; AdRevenueReporter handles user IDs;
 * FcmManager handles push; ReportApi handles feedback. It holds no state beyond its instance. The
 * nested Lifecycle class relays Activity callbacks to ActivityLifecycleManager.
 */
package com.cytenia.base.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.ReportApi;
import com.cytenia.base.analytics.api.UserIdCallback;
import com.cytenia.base.api.lifecycle.ActivityLifecycleManager;
import com.cytenia.base.common.push.FcmDataCallback;
import com.cytenia.base.common.push.FcmManager;
import com.cytenia.base.common.utils.AppUtils;
import com.cytenia.base.common.utils.DateUtils;
import com.cytenia.base.common.utils.LogUtils;
import com.cytenia.base.AdRevenueReporter;
import com.cytenia.base.ConfigManager;

public class CyteNiaPlatform {

    private static final String TAG = CyteNiaPlatform.class.getName();

    private static final Object LOCK = new Object();

    private static CyteNiaPlatform mInstance = null;

    /**
     * Same lazy creation as the other singletons: the inner null check under LOCK keeps racing
     * threads from building two instances.
     */
    public static CyteNiaPlatform getInstance() {
        if (mInstance == null) {
            synchronized (LOCK) {
                if (mInstance == null) {
                    mInstance = new CyteNiaPlatform();
                }
            }
        }
        return mInstance;
    }

    private CyteNiaPlatform() {

    }

    /**
     * The four config getters share one rule: a null or empty key is logged and answered with a
     * type default (0L, "", false, 0.0) without asking ConfigManager; any other key is looked up
     * there.
     */
    public Long getConfigLongValue(String key) {
        LogUtils.d(TAG, "[getConfigLongValue] key = " + key);

        if (TextUtils.isEmpty(key)) {
            LogUtils.e(TAG, "[getConfigLongValue error] key is empty");
            return 0L;
        }

        return ConfigManager.getInstance().getLongValue(key);
    }

    public String getConfigStringValue(String key) {
        LogUtils.d(TAG, "[getConfigStringValue] key = " + key);

        if (TextUtils.isEmpty(key)) {
            LogUtils.e(TAG, "[getConfigStringValue error] key is empty");
            return "";
        }

        return ConfigManager.getInstance().getStringValue(key);
    }

    public boolean getConfigBooleanValue(String key) {
        LogUtils.d(TAG, "[getConfigBooleanValue] key = " + key);

        if (TextUtils.isEmpty(key)) {
            LogUtils.e(TAG, "[getConfigBooleanValue error] key is empty");
            return false;
        }

        return ConfigManager.getInstance().getBooleanValue(key);
    }

    public Double getConfigDoubleValue(String key) {
        LogUtils.d(TAG, "[getConfigDoubleValue] key = " + key);

        if (TextUtils.isEmpty(key)) {
            LogUtils.e(TAG, "[getConfigDoubleValue error] key is empty");
            return 0.0d;
        }

        return ConfigManager.getInstance().getDoubleValue(key);
    }

    public String getZeusSdkVersionName() {
        return ZeusOSSDK.getInstance().getCyteNiaSdkVersionName();
    }


    public int getZeusSdkVersionCode() {
        return ZeusOSSDK.getInstance().getCyteNiaSdkVersion();
    }

    public long getStandardTime() {
        return DateUtils.getStandardTime();
    }

    public void launchGooglePlayMarket() {
        LogUtils.d(TAG, "[launchGooglePlayMarket]");

        ZeusOSSDK.getInstance().launchGooglePlayMarket();
    }

    /**
     * Debug mode is set before init so the flag is already in place when ZeusOSSDK starts
     * initialising; initFinishCallback is passed to ZeusOSSDK.init unchanged.
     */
    public void init(Application application, boolean isDebug, BaseSDKInitFinishCallback initFinishCallback) {
        LogUtils.d(TAG, "[zeus os base sdk init] application = " + application + "; isDebugMode = " + isDebug);

        ZeusOSSDK.getInstance().setDebugMode(isDebug, true);
        ZeusOSSDK.getInstance().init(application, initFinishCallback);
    }

    /**
     * No argument is checked here, so the Activity and callback reach FcmManager.init exactly as
     * given.
     */
    public void initPush(Activity activity, FcmDataCallback fcmDataCallback) {
        LogUtils.d(TAG, "[initPush]");

        FcmManager.init(activity, fcmDataCallback);
    }

    public void bindThirdLoginIdToUserId(String thirdLoginId, UserIdCallback userIdCallback) {
        LogUtils.d(TAG, "[bindThirdLoginIdToCyteNiaUserId] " + thirdLoginId);

        // A null or empty login ID returns early after logging, and userIdCallback is then never
        // invoked.
        if (TextUtils.isEmpty(thirdLoginId)) {
            LogUtils.e(TAG, "thirdLoginID is null");
            return;
        }

        AdRevenueReporter.getInstance().bindThirdLoginId(thirdLoginId, userIdCallback);
    }

    /**
     * The ID comes back through userIdCallback, not as a return value.
     */
    public void getUserId(UserIdCallback userIdCallback) {
        LogUtils.d(TAG, "[getCyteNiaUserId]");

        AdRevenueReporter.getInstance().getUserId(userIdCallback);
    }

    public void reportFeedback(String title, String contact, FeedbackCategory category, String message) {
        // Only message and category are required; title and contact may be null or empty and are
        // passed through unchanged.
        if (TextUtils.isEmpty(message) || category == null) {
            LogUtils.e(TAG, "message or category can not be null");
            return;
        }
        ReportApi.reportFeedback(title, contact, category, message);
    }

    public String getAdjustAdid() {
        LogUtils.d(TAG, "[getAdjustAdid]");

        return ZeusOSSDK.getInstance().getAdjustAdid();
    }

    public String getGoogleAdid() {
        LogUtils.d(TAG, "[getGoogleAdid]");

        return ZeusOSSDK.getInstance().getGoogleAdid();
    }

    public String getKeyHash(Context context) {
        LogUtils.d(TAG, "[getKeyHash]");
        // A null context yields an empty string instead of calling AppUtils.
        if (context != null) {
            return AppUtils.getKeyHash(context);
        }
        return "";

    }

    /**
     * Static forwarders with no logic of their own: each relays one Activity callback, with its
     * arguments unchanged, to the ActivityLifecycleManager singleton. That manager sees only the
     * events whose matching method here is called.
     */
    public static class Lifecycle {

        public static void onCreate(Activity activity) {

            ActivityLifecycleManager.getInstance().onCreate(activity);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        public static void onRestart() {

            ActivityLifecycleManager.getInstance().onRestart();
        }

        public static void onNewIntent(Intent intent) {
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }

        public static void onDestroy() {
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Returns ActivityLifecycleManager's boolean result unchanged.
         */
        public static boolean onBackPressed() {
            return ActivityLifecycleManager.getInstance().onBackPressed();
        }
    }
}

package com.cytenia.base;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cytenia.base.analytics.api.UserIdCallback;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.net.RequestCallback;
import com.cytenia.base.common.net.request.RequestParams;
import com.cytenia.base.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the attribution and analytics SDKs (Adjust, Facebook, Firebase), keeps the backend's user
 * id and sends events, revenue and consent to them.
 */
public class AdRevenueReporter {
    private static final String logTag = AdRevenueReporter.class.getName();
    private static final String KEY_USER_ID = "cytenia_user_id";

    private static AdRevenueReporter instance;
    private static final Object lock = new Object();

    private AdRevenueReporter() {
    }

    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    private Context getContext() {
        return ZeusOSSDK.getInstance().getContext();
    }

    /**
     * The Adjust token comes from the statConfig of googleplay_params.json. The user id is fetched
     * from the backend when none is cached.
     */
    public void init(Application application) {
        String adjustToken = null;
        String statConfig = AppConfig.getStatConfig();
        if (!TextUtils.isEmpty(statConfig)) {
            JSONObject statObject = JSON.parseObject(statConfig);
            adjustToken = statObject.getString("adjustToken");
        }
        AdjustManager.getInstance().init(application, adjustToken, new AttributionListener() {
            @Override
            public void onAttribution(UserSourceInfo info) {
                LogUtils.d(logTag, "[onAttribution] network = " + info.getNetwork() + "; campaign = " + info.getCampaign());
            }
        });
        FacebookReporter.getInstance(application).init();
        FirebaseReporter.getInstance(application).fetchInstallationToken();

        getUserId(new UserIdCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.d(logTag, "[init] userId = " + userId);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtils.e(logTag, "[init] get userId failed: " + code + " " + errorMessage);
            }
        });
    }

    // "" until the backend has given one
    public String getUserId() {
        return ZeusCache.getInstance().getString(KEY_USER_ID);
    }

    /**
     * A cached id answers at once; otherwise the backend makes a new user and its id is cached and
     * given to Firebase.
     */
    public void getUserId(final UserIdCallback callback) {
        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if (callback != null) {
                callback.onSuccess(userId);
            }
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appKey", ZeusOSSDK.getInstance().getAppkey());
        paramsMap.put("os", "android");
        paramsMap.put("gpsAdid", ZeusOSSDK.getInstance().getGoogleAdid());
        paramsMap.put("adjustAdid", ZeusOSSDK.getInstance().getAdjustAdid());
        paramsMap.put("appVersion", ZeusOSSDK.getInstance().getAppVersionName());
        ReportApi.createNewUser(new RequestParams(paramsMap), saveAndAnswer(callback));
    }

    /**
     * Binds a third-party login id to this user; the backend answers the user id the login now
     * belongs to, which becomes the cached one.
     */
    public void bindThirdLoginId(String thirdLoginId, final UserIdCallback callback) {
        ReportApi.bindUser(getUserId(), thirdLoginId, saveAndAnswer(callback));
    }

    // The backend's user id is cached and given to Firebase, then answered
    private RequestCallback saveAndAnswer(final UserIdCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess(String userId) {
                if (!TextUtils.isEmpty(userId)) {
                    ZeusCache.getInstance().saveString(KEY_USER_ID, userId);
                    FirebaseReporter.getInstance(getContext()).setUserId(userId);
                }
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (callback != null) {
                    callback.onFailure(code, errorMessage);
                }
            }
        };
    }

    /**
     * Saved as "1"/"0" where AdjustManager.init reads it on the next start, and told to Adjust and
     * Firebase now.
     */
    public void reportUserUmpConsentResult(boolean isInEeaOrUk, boolean consentResult) {
        LogUtils.d(logTag, "[reportUserUmpConsentResult] " + isInEeaOrUk + "; " + consentResult);
        ZeusCache.getInstance().saveString("cytenia_eea_region", isInEeaOrUk ? "1" : "0");
        ZeusCache.getInstance().saveString("cytenia_eea_consent_result", consentResult ? "1" : "0");
        AdjustManager.getInstance().reportUserUmpConsentResult(isInEeaOrUk, consentResult);
        FirebaseReporter.getInstance(getContext()).reportConsent(isInEeaOrUk, consentResult);
    }

    public void logEvent(String eventName, Bundle params) {
        LogUtils.d(logTag, "[logEvent] " + eventName);
        FirebaseReporter.getInstance(getContext()).logEvent(eventName, params);
        DebugLogManager.getInstance().logEvent(eventName, params, "firebase");
    }

    public void reportAdEvent(String eventName, Bundle params) {
        logEvent(eventName, params);
    }

    public void reportPayEvent(String eventName, Bundle params) {
        logEvent(eventName, params);
    }

    public void reportAdsRevenue(String eventName, Bundle params) {
        logEvent(eventName, params);
    }

    // The value goes as "value" with its "currency" to the one platform named
    public void reportRevenue(RevenuePlatform platform, String eventName, double value, String currency) {
        LogUtils.d(logTag, "[reportRevenue] " + platform + " " + eventName + " = " + value + " " + currency);
        Bundle bundle = new Bundle();
        bundle.putDouble("value", value);
        bundle.putString("currency", currency);
        if (platform == RevenuePlatform.FACEBOOK) {
            FacebookReporter.getInstance(getContext()).logCustomEvent(eventName, bundle);
        } else if (platform == RevenuePlatform.FIREBASE) {
            logEvent(eventName, bundle);
        }
    }
}

/*
 * Wraps the Adjust SDK as a process-wide singleton. init reports EEA consent, then configures and
 * starts the SDK and registers callbacks that fill the attribution, Google advertising ID and
 * Adjust ID fields as the SDK answers. The getters return null until the matching callback has
 * run. Event and ad revenue calls forward straight to Adjust, and setPushToken relies on the
 * application stored by init, so init must come first.
 */
package com.cytenia.base;

import android.app.Application;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.adjust.sdk.OnSdkVersionReadListener;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.common.cache.ZeusCache;
import com.cytenia.base.common.utils.LogUtils;

import java.util.Map;

public class AdjustManager {
    private static final String logTag = "com.cytenia.base.a";

    private static AdjustManager instance;
    private static final Object instanceLock = new Object();

    private Application application;

    private AdjustAttribution attribution;
    private String gpsAdid;
    private String adid;

    /**
     * Creating the singleton runs AdjustSetup.prepare before any other method can be called on the
     * instance.
     */
    private AdjustManager() { AdjustSetup.prepare(); }

    public static AdjustManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AdjustManager();
                }
            }
        }
        return instance;
    }

    public void trackAdRevenue(double revenueValue, final String currencyUnit, final AdPlatform adPlatform,
                               final String adUnit, final String adNetworkCode, final String revenueNetworkCode) {
        LogUtils.d(logTag, "adjust trackAdRevenue revenue = " + revenueValue + "; currency = " + currencyUnit + "; platform = " + adPlatform.getValue());

        // The revenue source is "admob_sdk" only for ADMOB, and any other platform is reported as
        // the MAX source; adNetworkCode is sent as the placement and revenueNetworkCode as the
        // network.
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(adPlatform == AdPlatform.ADMOB ? "admob_sdk" : "applovin_max_sdk");
        adRevenue.setRevenue(revenueValue, currencyUnit);
        adRevenue.setAdRevenueNetwork(revenueNetworkCode);
        adRevenue.setAdRevenueUnit(adUnit);
        adRevenue.setAdRevenuePlacement(adNetworkCode);
        Adjust.trackAdRevenue(adRevenue);
    }

    public void init(Application application, final String appToken, final AttributionListener listener) {
        LogUtils.d(logTag, "[init Adjust] " + "appToken = " + appToken);

        this.application = application;

        String eeaFlag = ZeusCache.getInstance().getString("cytenia_eea_region");
        String consentResult = ZeusCache.getInstance().getString("cytenia_eea_consent_result");
        LogUtils.d(logTag, "eeaFlag = " + eeaFlag + "; eeaConsentResult = " + consentResult);
        // Only the exact cached value "1" marks the user as in the EEA or UK, and a missing or
        // empty flag counts as outside. Example: eeaFlag "1" with consent "0" gives consentGiven
        // false, while eeaFlag "0" keeps it true whatever the consent value.
        boolean isInEeaOrUk = !TextUtils.isEmpty(eeaFlag) && eeaFlag.equals("1");
        // Only EEA users who explicitly declined count as not consenting
        boolean consentGiven = true;
        if (isInEeaOrUk && consentResult.equals("0")) {
            consentGiven = false;
        }
        // The consent choice is reported before initSdk is called further down.
        reportUserUmpConsentResult(isInEeaOrUk, consentGiven);

        // Debug mode selects the sandbox environment with verbose logging; otherwise the SDK runs
        // in production with info-level logs.
        String sdkEnvironment = ZeusOSSDK.getInstance().isDebugMode() ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig adjustConfig = new AdjustConfig(application.getApplicationContext(), appToken, sdkEnvironment);
        adjustConfig.setLogLevel(ZeusOSSDK.getInstance().isDebugMode() ? LogLevel.VERBOSE : LogLevel.INFO);
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attr) {
                LogUtils.d(logTag, "[Adjust onAttributionChanged] " + attr);
                // A null attribution is ignored, which keeps any earlier value and skips the
                // listener.
                if (attr != null) {
                    attribution = attr;
                    LogUtils.d(logTag, "[Adjust attribution info] " + attr.toString());
                    final UserSourceInfo info = new UserSourceInfo();
                    info.setNetwork(attr.network);
                    info.setCampaign(attr.campaign);
                    info.setAdgroup(attr.adgroup);
                    info.setCreative(attr.creative);

                    if (listener != null) {
                        listener.onAttribution(info);
                    }
                }
            }
        });

        Adjust.initSdk(adjustConfig);
        // The Google advertising ID is requested inside the version callback, so
        // DebugLogManager.init receives the SDK version and the ID together once both are known.
        Adjust.getSdkVersion(new OnSdkVersionReadListener() {
            @Override
            public void onSdkVersionRead(final String sdkVersion) {
                LogUtils.d(logTag, "adjust sdk version = " + sdkVersion);
                Adjust.getGoogleAdId(application.getApplicationContext(), new OnGoogleAdIdReadListener() {
                    @Override
                    public void onGoogleAdIdRead(String googleAdId) {
                        LogUtils.d(logTag, "[onGoogleAdIdRead] " + googleAdId);
                        gpsAdid = googleAdId;
                        DebugLogManager.getInstance().init(gpsAdid, appToken, sdkVersion);
                    }
                });
            }
        });

        Adjust.getAdid(new OnAdidReadListener() {
            @Override
            public void onAdidRead(String adjustAdid) {
                adid = adjustAdid;
                LogUtils.d(logTag, "adjust adid = " + adjustAdid);
            }
        });

        // Also fills the attribution field from the SDK's current attribution, so
        // getAttributionUserSource can answer even if the change listener does not fire.
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                AdjustManager.this.attribution = attribution;
            }
        });
    }

    public void trackEvent(String eventName) {
        trackEventWithParams(eventName, null);
    }

    public void trackEventWithParams(String eventName, Map<String, Object> params) {
        AdjustEvent event = new AdjustEvent(eventName);
        // Each value must be a String because it is cast before being added as a partner
        // parameter; a null or empty map sends the event with no parameters.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                LogUtils.d(logTag, "adjust addPartnerParameter " + entry.getKey() + " = " + entry.getValue());
                event.addPartnerParameter(entry.getKey(), (String) entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }

    public void reportUserUmpConsentResult(boolean isInEeaOrUk, boolean consentResult) {
        LogUtils.d(logTag, "[adjust reportUserUmpConsentResult] " + isInEeaOrUk + "; " + consentResult);
        // Sets three google_dma options. eea is "1" inside the region, and ad_personalization and
        // ad_user_data are "0" only for a user in the region without consent. Example: in the
        // region and declined gives 1, 0, 0; outside the region gives 0, 1, 1 even when consent is
        // false.
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        thirdPartySharing.addGranularOption("google_dma", "eea", isInEeaOrUk ? "1" : "0");
        thirdPartySharing.addGranularOption("google_dma", "ad_personalization",
                isInEeaOrUk && !consentResult ? "0" : "1");
        thirdPartySharing.addGranularOption("google_dma", "ad_user_data",
                isInEeaOrUk && !consentResult ? "0" : "1");
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    public String getAdid() {
        return adid;
    }

    public void setPushToken(String token) {
        LogUtils.d(logTag, "adjust set push token = " + token);
        // Null or empty tokens are dropped; the application stored by init is passed to Adjust, so
        // calling this before init passes null.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        Adjust.setPushToken(token, application);
    }

    public UserSourceInfo getAttributionUserSource() {
        // Builds a new UserSourceInfo from the latest attribution on each call; it stays null
        // until the SDK has reported an attribution.
        if (attribution != null) {
            UserSourceInfo userSourceInfo = new UserSourceInfo();
            userSourceInfo.setNetwork(attribution.network);
            userSourceInfo.setCampaign(attribution.campaign);
            userSourceInfo.setAdgroup(attribution.adgroup);
            userSourceInfo.setCreative(attribution.creative);
            return userSourceInfo;
        }
        return null;
    }

    public String getGoogleAdid() {
        return gpsAdid;
    }
}

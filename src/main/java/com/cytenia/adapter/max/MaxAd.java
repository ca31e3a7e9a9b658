/*
 * Adapts the AppLovin MAX SDK to the ad-plugin interface. init collects the configured banner,
 * interstitial and reward-video unit ids, starts the SDK with them, and tells the listener from
 * the SDK's completion callback. isSupport and getAdPlatform declare the three ad types and the
 * platform, and each get*Ad factory builds a new ad object from the activity and ad info string.
 */
package com.cytenia.adapter.max;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.cytenia.adapter.max.ad.MaxBannerAd;
import com.cytenia.adapter.max.ad.MaxInterstitialAd;
import com.cytenia.adapter.max.ad.MaxRewardVideoAd;
import com.cytenia.ads.core.AdType;
import com.cytenia.ads.core.AdsParamsManager;
import com.cytenia.ads.core.listener.IInitListener;
import com.cytenia.ads.plugins.IAdPluginAdapter;
import com.cytenia.ads.plugins.IBannerAd;
import com.cytenia.ads.plugins.IInterstitialAd;
import com.cytenia.ads.plugins.IRewardVideoAd;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.api.AdPlatform;
import com.cytenia.base.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MaxAd extends IAdPluginAdapter {
   private static final String TAG = "com.cytenia.adapter.max.MaxAd";
   /**
    * Assigned only in the initialization callback, so it stays null until the SDK reports
    * completion, and for good when the key is empty.
    */
   private AppLovinSdkConfiguration mSdkConfiguration;

   @Override
   public void init(Activity activity, List<String> adUnitIdList, IInitListener listener) {
      String sdkKey = AdsParamsManager.getAdAppId();
      // With an empty key the SDK is not initialized and the listener is not called on this path.
      if (TextUtils.isEmpty(sdkKey)) {
         LogUtils.e(TAG, "applovin sdkkey is null");
      } else {
         LogUtils.d(TAG, "start init max sdk " + AppLovinSdk.VERSION + "; sdkkey = " + sdkKey);
         // Unit ids are collected in banner, interstitial, reward order, and empty ids are
         // skipped.
         List<String> adUnits = new ArrayList<>();
         String adUnitId = AdsParamsManager.getBannerId();
         if (!TextUtils.isEmpty(adUnitId)) {
            adUnits.add(adUnitId);
         }

         adUnitId = AdsParamsManager.getInterstitialId();
         if (!TextUtils.isEmpty(adUnitId)) {
            adUnits.add(adUnitId);
         }

         adUnitId = AdsParamsManager.getRewardVideoId();
         if (!TextUtils.isEmpty(adUnitId)) {
            // The reward id may hold several ids separated by commas, e.g. "a,b" adds "a" and "b";
            // the parts are not trimmed.
            if (adUnitId.contains(",")) {
               for (String id : adUnitId.split(",")) {
                  adUnits.add(id);
               }
            } else {
               adUnits.add(adUnitId);
            }
         }

         AppLovinSdkInitializationConfiguration initializationConfiguration = AppLovinSdkInitializationConfiguration.builder(sdkKey, activity).setMediationProvider("max").setAdUnitIds(adUnits).build();
         // Verbose logging is set before initialize so it already applies during startup, and only
         // in debug mode.
         AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(ZeusOSSDK.getInstance().isDebugMode());
         AppLovinSdk.getInstance(activity).initialize(initializationConfiguration, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration sdkConfiguration) {
               // Runs once the SDK is initialized; the mediated network list is read from the same
               // SDK instance.
               List<MaxMediatedNetworkInfo> networks = AppLovinSdk.getInstance(activity).getAvailableMediatedNetworks();
               if (networks != null && !networks.isEmpty()) {
                  JSONObject networkVersions = new JSONObject();
                  Iterator<MaxMediatedNetworkInfo> iterator = networks.iterator();

                  while(iterator.hasNext()) {
                     MaxMediatedNetworkInfo info = iterator.next();
                     // Each network adds two keys to one flat object, name to SDK version and
                     // adapter class to adapter version, and a repeated key keeps the last value.
                     networkVersions.put(info.getName(), info.getSdkVersion());
                     networkVersions.put(info.getAdapterClassName(), info.getAdapterVersion());
                  }

                  DebugLogManager.getInstance().logSdk(DebugLogManager.LogType.THIRDSDK, "applovin", true, AppLovinSdk.VERSION, networkVersions.toJSONString());
               }

               LogUtils.d(MaxAd.TAG, "max init complete country code = " + sdkConfiguration.getCountryCode());
               // Stored before the listener is told, so code run from onPlatformInitComplete
               // already sees the configuration.
               MaxAd.this.mSdkConfiguration = sdkConfiguration;
               if (ZeusOSSDK.getInstance().isDebugMode()) {
                  AppLovinSdk.getInstance(activity).showMediationDebugger();
               }

               // A null listener is allowed; the SDK is still initialized.
               if (listener != null) {
                  listener.onPlatformInitComplete();
               }

            }
         });
      }
   }

   @Override
   public boolean isSupport(AdType type) {
      return type == AdType.BANNER || type == AdType.INTERSTITIAL || type == AdType.REWARD_VIDEO;
   }

   @Override
   public AdPlatform getAdPlatform() {
      return AdPlatform.MAX;
   }

   @Override
   public IBannerAd getBannerAd(Activity activity, String adInfo) {
      // Each call creates a new ad object; nothing is cached here.
      return new MaxBannerAd(activity, adInfo);
   }

   @Override
   public IInterstitialAd getInterstitialAd(Activity activity, String adInfo) {
      return new MaxInterstitialAd(activity, adInfo);
   }

   @Override
   public IRewardVideoAd getRewardVideoAd(Activity activity, String adInfo) {
      return new MaxRewardVideoAd(activity, adInfo);
   }
}

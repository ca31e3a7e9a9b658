/*
 * Starts the ads in two stages. init starts GdprManager's consent flow, and only when that flow
 * first completes does initAds read the ad params and look up the plugin for the configured
 * platform. When the lookup succeeds, initAds sets up the two ad managers and starts the plugin
 * with every non-empty ad unit id. When the plugin reports that its init is done, both managers
 * are marked ready and the InitListener gets onFinish. When no plugin is found, the listener gets
 * onFailed and mAdPlugin stays null. mAdPlugin is set before the plugin finishes its own init, so
 * show calls made in between reach the managers, and those decide what to do.
 */
package com.cytenia.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.ads.core.AdsParamsManager;
import com.cytenia.ads.core.listener.IInitListener;
import com.cytenia.ads.plugins.IAdPlugin;
import com.cytenia.ads.plugins.IBannerAd;
import com.cytenia.ads.plugins.PluginsManager;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Behind CyteNiaAds: runs the consent flow, then builds the ad plugin and the managers. Ad calls
 * before the plugin is found are refused.
 */
public class AdControl {
    private static final String TAG = AdControl.class.getName();

    /**
     * This stays null until initAds finds a plugin; every show and has method checks it first.
     */
    private IAdPlugin mAdPlugin;
    /**
     * It is built at the first showBannerAd and reused for every later show, even one from another
     * activity; hideBanner does nothing before that first show.
     */
    private IBannerAd mBannerAd;
    /**
     * This flag lets only the first completion start the ads.
     */
    private boolean mGdprComplete = false;

    public void init(final Activity activity, final InitListener listener) {
        GdprManager.init(activity, new GdprCallback() {
            @Override
            public void onComplete() {
                // GdprManager may complete twice; the ads start only on the first.
                if (mGdprComplete) {
                    LogUtils.d(TAG, "gdpr complete again");
                    return;
                }
                mGdprComplete = true;
                initAds(activity, listener);
            }
        });
    }

    private void initAds(Activity activity, final InitListener listener) {
        // The consent result is checked before the params are read, using the privacy-options flag
        // from the finished consent flow.
        ZeusOSSDK.getInstance().checkUserUmpConsentResult(GdprManager.isPrivacyOptionsRequired(), activity);
        // The params must be loaded first, because the platform and all three unit ids below are
        // read from them.
        AdsParamsManager.initParams();

        IAdPlugin plugin = PluginsManager.findAdPlugin(AdsParamsManager.getAdPlatform());
        if (plugin == null) {
            LogUtils.e(TAG, "ad plugin not found");
            if (listener != null) {
                listener.onFailed("ad plugin not found");
            }
            return;
        }
        mAdPlugin = plugin;
        RewardVideoAdManager.getInstance().init(plugin, activity, AdsParamsManager.getRewardVideoId(), null);
        InterstitialAdManager.getInstance().init(plugin, activity, AdsParamsManager.getInterstitialId());

        List<String> adUnitIds = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so a reward id "r1", an interstitial id
        // "" and a banner id null give the list ["r1"].
        for (String id : new String[]{AdsParamsManager.getRewardVideoId(), AdsParamsManager.getInterstitialId(), AdsParamsManager.getBannerId()}) {
            if (!TextUtils.isEmpty(id)) {
                adUnitIds.add(id);
            }
        }
        plugin.init(activity, adUnitIds, new IInitListener() {
            @Override
            public void onPlatformInitComplete() {
                LogUtils.d(TAG, "ad platform init complete");
                // The managers are marked ready only here, after the network finishes its init,
                // not when the plugin is found.
                RewardVideoAdManager.getInstance().onSdkReady();
                InterstitialAdManager.getInstance().setSdkInitialized(true);
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public boolean hasInterstitialAd() {
        // This is false before a plugin is found; after that the manager alone decides.
        return mAdPlugin != null && InterstitialAdManager.getInstance().hasInterstitialAd();
    }

    public boolean hasRewardVideoAd() {
        return mAdPlugin != null && RewardVideoAdManager.getInstance().hasRewardVideoAd();
    }

    public void setRewardAdLoadListener(RewardAdLoadListener listener) {
        RewardVideoAdManager.getInstance().setRewardLoadListener(listener);
    }

    /**
     * Takes effect at the next GdprManager.init.
     */
    public void setTestDeviceHashIds(List<String> testDeviceHashIds) {
        GdprManager.setTestDeviceIds(testDeviceHashIds);
    }

    public boolean isCMPRequired() {
        return GdprManager.isPrivacyOptionsRequired();
    }

    public void showCMPForExistUser(Activity activity) {
        GdprManager.showPrivacyOptions(activity);
    }

    public void showInterstitialAd(Activity activity, String placement, InterstitialAdListener listener) {
        if (mAdPlugin == null) {
            LogUtils.e(TAG, "ads sdk not init");
            if (listener != null) {
                // 20001 is the code these three show methods return while no plugin has been
                // found.
                listener.onAdError(20001, "ads sdk not init");
            }
            return;
        }
        InterstitialAdManager.getInstance().show(activity, placement, listener);
    }

    public void showRewardVideoAd(Activity activity, String location, RewardVideoAdListener listener) {
        if (mAdPlugin == null) {
            LogUtils.e(TAG, "ads sdk not init");
            if (listener != null) {
                listener.onAdError(20001, "ads sdk not init");
            }
            return;
        }
        RewardVideoAdManager.getInstance().show(activity, location, listener);
    }

    public void showBannerAd(Activity activity, int gravity, BannerAdListener listener) {
        if (mAdPlugin == null) {
            LogUtils.e(TAG, "ads sdk not init");
            if (listener != null) {
                listener.onAdError(20001, "ads sdk not init");
            }
            return;
        }
        if (mBannerAd == null) {
            // The banner unit id is read at the first show; a different id loaded into the params
            // later would not be picked up.
            mBannerAd = mAdPlugin.getBannerAd(activity, AdsParamsManager.getBannerId());
        }
        mBannerAd.showAd(activity, gravity, listener);
    }

    public void hideBanner() {
        if (mBannerAd != null) {
            mBannerAd.hideAd();
        }
    }
}

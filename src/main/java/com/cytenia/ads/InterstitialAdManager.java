/*
 * Holds one plugin-provided interstitial ad in a lazily created singleton and uses flags to decide
 * when loading and showing may happen. init fetches the ad from the IAdPlugin and attaches
 * listeners that track whether an ad is on screen and forward events to the caller's
 * InterstitialAdListener. Because init resets sdkInitialized, setSdkInitialized(true) must be
 * called after init before any load starts. Load results pass through loadListener, which counts
 * consecutive failures and stops further loads once there are five. Closing an ad starts the next
 * load, and show and hasInterstitialAd also start one when no ad is ready.
 */
package com.cytenia.ads;

import android.app.Activity;

import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.core.AdsParamsManager;
import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IAdPlugin;
import com.cytenia.ads.plugins.IInterstitialAd;
import com.cytenia.base.common.utils.LogUtils;

public class InterstitialAdManager {

    private static final String logTag = "com.cytenia.ads.e";

    private static InterstitialAdManager instance;
    private static final Object lock = new Object();

    private IInterstitialAd interstitialAd;
    /**
     * Consecutive load failures; reset to zero only by a successful load.
     */
    private int loadFailCount = 0;
    /**
     * Prevents a second loadAd from starting while one is pending; cleared by either load
     * callback.
     */
    private boolean loading;
    private boolean showing;
    private boolean sdkInitialized;
    private InterstitialAdListener listener;


    /**
     * Shared by every load request; errors are forwarded to whichever listener the last show call
     * stored.
     */
    private OnAdLoadListener loadListener = new OnAdLoadListener() {
        @Override
        public void onAdError(String placement, int code, String errormsg) {
            loadFailCount++;
            loading = false;
            if (listener != null) {
                listener.onAdError(code, errormsg);
            }
        }

        @Override
        public void onAdLoaded() {
            loadFailCount = 0;
            loading = false;
        }
    };


    private InterstitialAdManager() {
    }

    /**
     * Each guard returns quietly in order: SDK not ready, load pending, ad already ready, too many
     * failures, ad on screen. Only if none applies and an ad exists does it set loading and
     * request one.
     */
    public void loadAd() {
        if (!sdkInitialized) {
            LogUtils.e(logTag, "platform sdk not init");
            return;
        }

        if (loading) {
            LogUtils.e(logTag, "interstitial ad is loading");
            return;
        }

        if (interstitialAd != null && interstitialAd.isAdReady()) {
            LogUtils.d(logTag, "interstitial ad is loaded");
            return;
        }

        // Example: after five failed loads loadFailCount is 5, so the sixth call returns here and
        // no more requests are made.
        if (this.loadFailCount >= 5) {
            LogUtils.d(logTag, "interstitial ad load failed to many time,please check your network");
            return;
        }

        if (showing) {
            LogUtils.d(logTag, "interstitial ad is showing,please call show after close ad");
            return;
        }

        if (interstitialAd != null) {
            loading = true;
            interstitialAd.loadAd(loadListener);
        }
    }

    /**
     * Has a side effect: when the ad is not ready it starts a load, then reports readiness, which
     * is normally still false right after.
     */
    public boolean hasInterstitialAd() {
        if (interstitialAd == null) {
            return false;
        }
        LogUtils.d(logTag, "[hasInterstitialAd] " + interstitialAd.isAdReady());
        if (!interstitialAd.isAdReady()) {
            loadAd();
        }
        return interstitialAd.isAdReady();
    }

    /**
     * Double-checked locking creates the instance only once even if several threads call at the
     * same time.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    public void init(IAdPlugin adPlugin, Activity activity, String placement) {
        // Loading stays blocked until setSdkInitialized(true) is called after this.
        sdkInitialized = false;

        interstitialAd = adPlugin.getInterstitialAd(activity, placement);

        if (interstitialAd != null) {
            interstitialAd.setAdListener(new IInterstitialAdListener() {
                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdClose() {
                    showing = false;
                    if (listener != null) {
                        listener.onAdClose();
                    }
                    // Starts the next load right after a close so an ad can be ready for the
                    // following show.
                    loadAd();
                }

                @Override
                public void onAdShow() {
                    showing = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdShowFailed(int code, String reason) {
                    // A failed show clears the flag so later loads and shows are not blocked.
                    showing = false;
                    if (listener != null) {
                        listener.onAdError(code, reason);
                    }
                }
            });
        }
    }

    public void show(Activity activity, String placement, InterstitialAdListener listener) {
        // The listener is replaced even when the method returns early below, so later load errors
        // go to this caller.
        this.listener = listener;

        // A passive ads switch value of 2 turns this method into a silent no-op with no listener
        // callback.
        if (AdsParamsManager.getPassiveAdsSwitch() == 2) {
            return;
        }

        if (showing) {
            LogUtils.e(logTag, "interstitial ad is showing,please call show after close ad");
            return;
        }

        // No error is sent to the listener here; the caller learns of a failure only if the load
        // it starts reports one.
        if (interstitialAd == null || !interstitialAd.isAdReady()) { //try load ad again
            LogUtils.d(logTag, "interstitial ad not ready,start to load ad");
            loadAd();
            return;
        }

        if (interstitialAd != null) {
            interstitialAd.showAd(activity, placement);
        }
    }

    public void setSdkInitialized(boolean initialized) {
        sdkInitialized = initialized;
    }
}

/*
 * Adapts one MAX interstitial to IInterstitialAd. loadAd stores its listener and a start time and
 * then starts a MAX load. showAd stores the placement and then shows. The MAX listener set in the
 * constructor sends each callback to whichever listener or placement is stored at that moment.
 * Load callbacks go to the OnAdLoadListener. Display, display failure and hide go to the
 * IInterstitialAdListener from setAdListener, and each of these also sends an analytics event. A
 * new loadAd, setAdListener or showAd replaces what was stored, so only the latest caller is told.
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IInterstitialAd;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Interstitial of one MAX ad unit.
 */
public class MaxInterstitialAd implements IInterstitialAd {
    private static final String TAG = MaxInterstitialAd.class.getName();

    private final String mAdUnitId;
    private final com.applovin.mediation.ads.MaxInterstitialAd mInterstitialAd;
    private IInterstitialAdListener mAdListener;
    private OnAdLoadListener mLoadListener;
    /**
     * This is the placement of the latest showAd and is put into the "ads_IV_show" event; it stays
     * null until the first show.
     */
    private String mPlacement;
    /**
     * This holds the wall-clock time of the latest loadAd and stays zero before one, so a load
     * callback with no preceding loadAd would report seconds since the epoch.
     */
    private long mLoadStartTime;

    public MaxInterstitialAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
        mInterstitialAd = new com.applovin.mediation.ads.MaxInterstitialAd(adUnitId, activity);
        mInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.d(TAG, "onAdLoaded " + ad.getNetworkName());
                // The load time is given in whole seconds, truncated: a load started 3400 ms
                // earlier reports 3.
                AdsEventManager.onAdsEventLoadedWithParams("ads_IV_loaded", mAdUnitId, (int) ((System.currentTimeMillis() - mLoadStartTime) / 1000));
                if (mLoadListener != null) {
                    mLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LogUtils.d(TAG, "onAdLoadFailed " + error.getCode() + " " + error.getMessage());
                if (mLoadListener != null) {
                    // MAX's ad unit id is passed in the placement slot of onAdError.
                    mLoadListener.onAdError(adUnitId, error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdsEventManager.onAdsEventWithParams("ads_IV_show", mPlacement, ad.getNetworkName());
                if (mAdListener != null) {
                    mAdListener.onAdShow();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Only the ad type and MAX's error code go to analytics; the message reaches the
                // listener alone.
                AdsEventManager.onAdsShowError("Interstitial", error.getCode());
                if (mAdListener != null) {
                    mAdListener.onAdShowFailed(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (mAdListener != null) {
                    mAdListener.onAdClose();
                }
            }
        });
        mInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // MAX pays in USD; the events take micros.
                AdsEventManager.onAdsRevenue("Interstitial", ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getRevenuePrecision(), Math.round(ad.getRevenue() * 1E06), "USD");
            }
        });
    }

    @Override
    public boolean isAdReady() {
        // Readiness is read from MAX on each call; no flag is cached here.
        return mInterstitialAd.isReady();
    }

    @Override
    public void loadAd(OnAdLoadListener listener) {
        mLoadListener = listener;
        mLoadStartTime = System.currentTimeMillis();
        // The request event goes out before the load starts, so it is counted even if the load
        // later fails.
        AdsEventManager.onAdsEventNoParams("ads_IV_request");
        mInterstitialAd.loadAd();
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void showAd(Activity activity, String placement) {
        mPlacement = placement;
        // The same placement string is also handed to MAX with the show.
        mInterstitialAd.showAd(placement);
    }
}

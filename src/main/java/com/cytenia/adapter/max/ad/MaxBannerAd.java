/*
 * Wraps one MAX banner view so that a single BannerAdListener, the one from the latest showAd,
 * hears its load outcomes. The constructor builds the view for the unit and attaches a load
 * listener and a revenue listener. Both keep working for as long as the view lives. A successful
 * load is passed on as onAdShow and a failed load as onAdError. Paid revenue goes to
 * AdsEventManager under "Banner". hideAd only hides the view: it stays attached, so the next
 * showAd brings it back without a new load.
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.plugins.IBannerAd;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Banner of one MAX ad unit, 50dp high across the activity's content. It is added and loaded at
 * the first show; later shows move it to their gravity and make it visible again.
 */
public class MaxBannerAd implements IBannerAd {
    private static final String TAG = MaxBannerAd.class.getName();

    private final String mAdUnitId;
    private final MaxAdView mAdView;
    /**
     * Replaced on every showAd, so only the latest caller is told of later loads; it is null
     * before the first show.
     */
    private BannerAdListener mListener;

    public MaxBannerAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
        mAdView = new MaxAdView(adUnitId, activity);
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.d(TAG, "onAdLoaded " + ad.getNetworkName());
                // Zero stands in the load-time slot, since the banner keeps no load start time as
                // the interstitial and rewarded adapters do.
                AdsEventManager.onAdsEventLoadedWithParams("ads_banner_loaded", mAdUnitId, 0);
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LogUtils.d(TAG, "onAdLoadFailed " + error.getCode() + " " + error.getMessage());
                if (mListener != null) {
                    mListener.onAdError(error.getCode(), error.getMessage());
                }
            }

            // No event is sent here or in the display-failed and hidden callbacks below, so for a
            // banner only loads, load failures and revenue reach the listener or analytics.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        // A revenue of 0.00125 USD becomes Math.round(1250.0) = 1250 micros; the precision string
        // is passed through as MAX gives it.
        mAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // MAX pays in USD; the events take micros.
                AdsEventManager.onAdsRevenue("Banner", ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getRevenuePrecision(), Math.round(ad.getRevenue() * 1E06), "USD");
            }
        });
    }

    @Override
    public void showAd(Activity activity, int gravity, BannerAdListener listener) {
        mListener = listener;
        // This converts 50 dp to pixels; at density 2.75 it gives 137.5, which the cast truncates
        // to 137.
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity);
        // A view with no parent has never been added, so it is added and loaded once; after that
        // only its layout params change.
        if (mAdView.getParent() == null) {
            activity.addContentView(mAdView, params);
            mAdView.loadAd();
        } else {
            mAdView.setLayoutParams(params);
        }
        // This undoes a previous hideAd, which set the view to GONE.
        mAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        mAdView.setVisibility(View.GONE);
    }
}

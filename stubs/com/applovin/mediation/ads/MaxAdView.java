/*
 * Stand-in for AppLovin MAX's MaxAdView (banner): an empty view whose load is filled on the main
 * looper when the device has a network, and then pays its impression.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            MaxError error = FullscreenAd.loadError(getContext());
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            MaxAd ad = FullscreenAd.newAd(adUnitId);
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }
}

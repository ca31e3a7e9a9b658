/*
 * Stand-in for what AppLovin MAX's full-screen ads (MaxInterstitialAd, MaxRewardedAd) share: a load
 * is filled on the main looper when the device has a network; a shown ad is displayed and pays its
 * impression at once, plays PLAY_MILLIS and is then hidden.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    static final String TAG = "AppLovinSdk";
    static final long PLAY_MILLIS = 30000;
    /** What one impression of the stand-in network pays, in USD. */
    static final double IMPRESSION_REVENUE = 0.002;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        if (loading) {
            Log.w(TAG, adUnitId + " is already loading");
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            MaxError error = loadError(context);
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                loadedAd = newAd(adUnitId);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd(String placement) {
        final MaxAd ad = loadedAd;
        if (ad == null) {
            handler.post(() -> listener.onAdDisplayFailed(null, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY, adUnitId + " is not ready")));
            return;
        }
        loadedAd = null;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        handler.postDelayed(() -> {
            onPlayed(ad);
            listener.onAdHidden(ad);
        }, PLAY_MILLIS);
    }

    /** Runs when the ad has played to its end, before it is hidden. */
    void onPlayed(MaxAd ad) {
    }

    /** The stand-in network fills every request unless the device is offline. */
    static MaxError loadError(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new MaxError(MaxError.NO_NETWORK, "No network connection");
        }
        return null;
    }

    static MaxAd newAd(String adUnitId) {
        return new MaxAd(adUnitId, "AppLovin", IMPRESSION_REVENUE, "exact");
    }
}

/*
 * Stand-in for AppLovin MAX's MaxRewardedAd: a full-screen ad (see FullscreenAd) that rewards the
 * user when it has played to its end.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd {
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        setAdListener(listener);
    }

    @Override
    void onPlayed(MaxAd ad) {
        listener.onUserRewarded(ad, new MaxReward());
    }
}

package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;

public interface IRewardVideoAd {
    boolean isAdReady();

    void loadAd(OnAdLoadListener listener);

    void setAdListener(IRewardAdListener listener);

    void showAd(Activity activity, String placement);

    /**
     * True from the ad's display until it is hidden.
     */
    boolean isShowing();

    /**
     * Network of the loaded or showing ad, null when there is none.
     */
    String getNetwork();
}

package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.api.listener.BannerAdListener;

public interface IBannerAd {
    /**
     * Puts the banner on the activity at the gravity (android.view.Gravity) and loads it.
     */
    void showAd(Activity activity, int gravity, BannerAdListener listener);

    void hideAd();
}

/*
 * Interstitial contract of a plugin: loadAd reports to the OnAdLoadListener it is given, and the
 * outcome of showAd goes to the listener set with setAdListener.
 */
package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.core.listener.IInterstitialAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;

public interface IInterstitialAd {
    boolean isAdReady();

    void loadAd(OnAdLoadListener listener);

    void setAdListener(IInterstitialAdListener listener);

    void showAd(Activity activity, String placement);
}

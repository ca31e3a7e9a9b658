/*
 * MaxInterstitialAd forwards MAX display, display failure and hide here; onAdClick is never called
 * by it.
 */
package com.cytenia.ads.core.listener;

public interface IInterstitialAdListener {
    void onAdClick();

    void onAdClose();

    void onAdShow();

    void onAdShowFailed(int code, String reason);
}

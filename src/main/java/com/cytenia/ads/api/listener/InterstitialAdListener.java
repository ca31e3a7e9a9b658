/*
 * AdControl reports code 20001 through onAdError when an interstitial is requested before a plugin
 * is found.
 */
package com.cytenia.ads.api.listener;

public interface InterstitialAdListener {
    void onAdShow();

    void onAdClose();

    void onAdError(int errorCode, String errorInfo);
}

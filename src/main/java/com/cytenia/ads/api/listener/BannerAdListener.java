/*
 * MaxBannerAd calls onAdShow when a load succeeds and onAdError when it fails.
 */
package com.cytenia.ads.api.listener;

public interface BannerAdListener {
    void onAdShow();

    void onAdError(int errorCode, String errorInfo);
}

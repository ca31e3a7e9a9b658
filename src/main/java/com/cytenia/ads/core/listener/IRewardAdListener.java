/*
 * MaxRewardVideoAd forwards MAX display, failure, reward and hide here; onAdClick is never called
 * by it.
 */
package com.cytenia.ads.core.listener;

public interface IRewardAdListener {
    void onAdClose();

    void onAdShowError(int code, String msg);

    void onAdShow();

    void onAdReward();

    void onAdClick();
}

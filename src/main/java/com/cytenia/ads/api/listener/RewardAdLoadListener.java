/*
 * AdControl only hands this listener to RewardVideoAdManager; it is not called here.
 */
package com.cytenia.ads.api.listener;

public interface RewardAdLoadListener {
    void onRewardAdReady();

    void onRewardAdLoadFailed(int errorCode, String errorInfo);
}

package com.cytenia.ads.api.listener;

public interface RewardVideoAdListener {
    void onAdShow();

    void onVideoPlayStart();

    void onVideoPlayFinish();

    /**
     * rewarded tells whether this show earned the reward.
     */
    void onAdClose(boolean rewarded);

    void onAdError(int errorCode, String errorInfo);
}

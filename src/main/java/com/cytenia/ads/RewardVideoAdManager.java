/*
 * Manages one plugin-provided rewarded video ad as a singleton and tracks whether the current play
 * earned a reward and when it started. init obtains the ad, attaches rewardListener, and registers
 * a lifecycle listener. onSdkReady then enables loading, reports an ad that is already ready, and
 * starts a load. show plays a ready ad or reports error 20004 and reloads. Ad events update
 * rewarded, videoShowing and showStartTime, and on close the caller's RewardVideoAdListener
 * receives the reward flag. On resume, a delayed check can close a video that never reported its
 * own close. init must run first, because the other public methods use rewardVideoAd without a
 * null check.
 */
package com.cytenia.ads;

import android.app.Activity;

import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IAdPlugin;
import com.cytenia.ads.plugins.IRewardVideoAd;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.api.lifecycle.ActivityLifecycleAdapter;
import com.cytenia.base.common.utils.LogUtils;

public class RewardVideoAdManager {

    private static final String logTag = "com.cytenia.ads.f";

    private static RewardVideoAdManager instance;
    private static final Object lock = new Object();

    private IRewardVideoAd rewardVideoAd;
    private RewardVideoAdListener listener;

    private RewardAdLoadListener loadListener;

    private String placement;
    /**
     * Cleared only when a new show starts, so it holds the reward result of the most recent play.
     */
    private boolean rewarded = false;
    private boolean videoShowing = false;
    private boolean sdkInitialized = false;
    /**
     * Zero means no play is being timed; set on show and reset by resetPlayState.
     */
    private long showStartTime = 0;

    private IRewardAdListener rewardListener = new IRewardAdListener() {
        @Override
        public void onAdClose() {
            // If the resume check already reported the close and reset the state, videoShowing is
            // false and showStartTime is 0, so this close is only logged and the listener is not
            // called twice.
            if (!videoShowing && showStartTime == 0) {
                LogUtils.d(logTag, "reward video has rewarded and close");
            } else {
                if (listener != null) {
                    listener.onAdClose(rewarded);
                }
                resetPlayState();
            }
        }

        @Override
        public void onAdShowError(int code, String msg) {
            // Only videoShowing is cleared; showStartTime keeps whatever value it had.
            videoShowing = false;
            if (listener != null) {
                listener.onAdError(code, msg);
            }
            AdsEventManager.onAdsShowError("Reward_Video", code);
        }

        @Override
        public void onAdShow() {
            showStartTime = System.currentTimeMillis();
            videoShowing = true;
            if (listener != null) {
                listener.onVideoPlayStart();
                listener.onAdShow();
            }
            // Counts each started rewarded play through the SDK.
            ZeusOSSDK.getInstance().saveRVCount();
        }

        @Override
        public void onAdReward() {
            rewarded = true;
            if (listener != null) {
                listener.onVideoPlayFinish();
            }
        }

        @Override
        public void onAdClick() {

        }
    };

    private OnAdLoadListener rewardLoadListener = new OnAdLoadListener() {
        @Override
        public void onAdLoaded() {
            if (loadListener != null) {
                loadListener.onRewardAdReady();
            }
        }

        @Override
        public void onAdError(String placementId, int code, String message) {
            // Load errors are not passed to the load listener while a video is playing.
            if (!videoShowing) {
                if (loadListener != null) {
                    loadListener.onRewardAdLoadFailed(code, message);
                }
            }
        }
    };

    /**
     * Does nothing before onSdkReady or while an ad is already ready.
     */
    private void loadAd() {
        if (!sdkInitialized) {
            LogUtils.d(logTag, "platform not init,can't load ad");
            return;
        }

        if (rewardVideoAd.isAdReady()) {
            LogUtils.d(logTag, "reward video is ready");
            return;
        }

        if (rewardVideoAd != null) {
            rewardVideoAd.loadAd(rewardLoadListener);
        }
    }

    private void resetPlayState() {
        videoShowing = false;
        showStartTime = 0;
    }

    private RewardVideoAdManager() {
    }

    /**
     * Like the interstitial check, this starts a load as a side effect before reporting readiness.
     */
    public boolean hasRewardVideoAd() {
        LogUtils.d(logTag, "[hasRewardVideoAd] video = " + rewardVideoAd.isAdReady());
        loadAd();
        return rewardVideoAd.isAdReady();
    }

    /**
     * Reports an ad that loaded before the SDK became ready, then requests another load if none is
     * ready.
     */
    public void onSdkReady() {
        sdkInitialized = true;
        if (rewardVideoAd.isAdReady()) {
            if (loadListener != null) {
                loadListener.onRewardAdReady();
            }
        }
        loadAd();
    }

    public static RewardVideoAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RewardVideoAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only netWorkPlacement is passed to the plugin; the placement used when showing comes from
     * show.
     */
    public void init(IAdPlugin adPlugin, Activity activity, String netWorkPlacement, String gamePlacement) {
        rewardVideoAd = adPlugin.getRewardVideoAd(activity, netWorkPlacement);
        rewardVideoAd.setAdListener(rewardListener);

        ZeusOSSDK.getInstance().addLifecycleListener(new ActivityLifecycleAdapter() {

            @Override
            public void onResume() {
                LogUtils.d(logTag, "[reward manager] onResume");
                // The check runs after a delay of 1200 passed to runOnMainThread, and only while a
                // play is still marked as showing and a listener exists.
                ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoShowing) {
                            if (listener != null) {
                                // Example: showStartTime at 10000 ms and now 35500 ms gives 25
                                // seconds, which passes the check below; 20 seconds exactly does
                                // not.
                                int shownSeconds = (int) ((System.currentTimeMillis() - showStartTime) / 1000);
                                LogUtils.d(logTag, "show video time = " + shownSeconds);
                                if (shownSeconds > 20) { //播放超过20s认为播放成功，在恢复界面的时候回调
                                    listener.onAdClose(true);
                                    // The network name is sent only if the plugin still reports
                                    // the ad as showing; otherwise null is sent.
                                    AdsEventManager.onAdsEventNoCloseCallback(rewardVideoAd != null && rewardVideoAd.isShowing() ? rewardVideoAd.getNetwork() : null);
                                    resetPlayState();
                                }
                            }
                        }
                    }
                }, 1200);
            }
        });
    }

    public void show(Activity activity, String placement, RewardVideoAdListener listener) {
        this.placement = placement;
        this.listener = listener;

        // When the ad is not ready, the caller gets error 20004 at once and a new load is
        // requested.
        if (rewardVideoAd.isAdReady()) {
            showAd(activity);
        } else {
            if (this.listener != null) {
                this.listener.onAdError(20004, "reward video ad not ready");
            }
            loadAd();
        }
    }

    private void showAd(Activity activity) {
        // Clears the previous play's reward so the close callback reports only this play.
        rewarded = false;
        rewardVideoAd.showAd(activity, placement);
    }

    /**
     * This listener receives ready and load-failure events, including the early ready report in
     * onSdkReady.
     */
    public void setRewardLoadListener(RewardAdLoadListener listener) {
        this.loadListener = listener;
    }
}

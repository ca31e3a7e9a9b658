/*
 * Adapts one MAX rewarded ad to IRewardVideoAd, with the same load and show routing as the
 * interstitial adapter. The rewarded adapter also keeps two pieces of state that its listener
 * updates. The first is a showing flag, set on display and cleared on hide or display failure. The
 * second is the last loaded MaxAd, which getNetwork reads. The reward grant is forwarded as
 * onAdReward, apart from onAdClose, so the listener gets the reward and the close as two separate
 * calls. Revenue goes to AdsEventManager in micros under "Reward_Video".
 */
package com.cytenia.adapter.max.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.core.listener.IRewardAdListener;
import com.cytenia.ads.core.listener.OnAdLoadListener;
import com.cytenia.ads.plugins.IRewardVideoAd;
import com.cytenia.base.common.utils.LogUtils;

/**
 * Rewarded video of one MAX ad unit.
 */
public class MaxRewardVideoAd implements IRewardVideoAd {
    private static final String TAG = MaxRewardVideoAd.class.getName();

    private final String mAdUnitId;
    private final MaxRewardedAd mRewardedAd;
    private IRewardAdListener mAdListener;
    private OnAdLoadListener mLoadListener;
    /**
     * This is set on each successful load and never cleared in this class, so after the first load
     * getNetwork answers with the latest loaded ad's network.
     */
    private MaxAd mAd;
    private String mPlacement;
    /**
     * It is true only between onAdDisplayed and the next onAdHidden or onAdDisplayFailed; a show
     * that never displays leaves it false.
     */
    private boolean mShowing = false;
    private long mLoadStartTime;

    public MaxRewardVideoAd(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
        mRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        mRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                LogUtils.d(TAG, "onAdLoaded " + ad.getNetworkName());
                mAd = ad;
                // Load seconds are truncated in the same way: 7900 ms after loadAd gives 7.
                AdsEventManager.onAdsEventLoadedWithParams("ads_RV_loaded", mAdUnitId, (int) ((System.currentTimeMillis() - mLoadStartTime) / 1000));
                if (mLoadListener != null) {
                    mLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                LogUtils.d(TAG, "onAdLoadFailed " + error.getCode() + " " + error.getMessage());
                if (mLoadListener != null) {
                    // Like the interstitial adapter, this passes MAX's ad unit id where the
                    // listener expects a placement.
                    mLoadListener.onAdError(adUnitId, error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                mShowing = true;
                AdsEventManager.onAdsEventWithParams("ads_RV_show", mPlacement, ad.getNetworkName());
                if (mAdListener != null) {
                    mAdListener.onAdShow();
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // It is cleared here as well as on hide, so a failed display does not leave
                // isShowing stuck at true.
                mShowing = false;
                if (mAdListener != null) {
                    mAdListener.onAdShowError(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Only the fact of the reward is forwarded; MAX's reward label and amount are
                // dropped.
                if (mAdListener != null) {
                    mAdListener.onAdReward();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // The flag is cleared before onAdClose, so a listener that checks isShowing during
                // close already sees false.
                mShowing = false;
                if (mAdListener != null) {
                    mAdListener.onAdClose();
                }
            }
        });
        mRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // MAX pays in USD; the events take micros.
                AdsEventManager.onAdsRevenue("Reward_Video", ad.getAdUnitId(), ad.getNetworkName(),
                        ad.getRevenuePrecision(), Math.round(ad.getRevenue() * 1E06), "USD");
            }
        });
    }

    @Override
    public boolean isAdReady() {
        return mRewardedAd.isReady();
    }

    @Override
    public void loadAd(OnAdLoadListener listener) {
        mLoadListener = listener;
        mLoadStartTime = System.currentTimeMillis();
        // The request event is sent before the MAX load, whether or not that load succeeds.
        AdsEventManager.onAdsEventNoParams("ads_RV_request");
        mRewardedAd.loadAd();
    }

    @Override
    public void setAdListener(IRewardAdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void showAd(Activity activity, String placement) {
        mPlacement = placement;
        mRewardedAd.showAd(placement);
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public String getNetwork() {
        // This gives the network name of the stored MaxAd, or null only until the first successful
        // load.
        return mAd != null ? mAd.getNetworkName() : null;
    }
}

/*
 * Serves as the single public entry point of the ads SDK. It forwards ad display, availability and
 * configuration calls to one AdControl instance, and forwards rewarded-button analytics to
 * AdsEventManager. Calls that create or show ad views (init, banner show and hide, interstitial,
 * rewarded video) are posted to the main thread through the shared SDK's runOnMainThread.
 * Availability checks, CMP calls and the listener setters run on the caller's thread. Register the
 * init listener before calling init: a null activity only reports failure to a listener that is
 * already set, and the posted init task reads the listener when it runs.
 */
package com.cytenia.ads.api;

import android.app.Activity;
import android.text.TextUtils;

import com.cytenia.ads.AdControl;
import com.cytenia.ads.analytics.AdsEventManager;
import com.cytenia.ads.api.listener.BannerAdListener;
import com.cytenia.ads.api.listener.InitListener;
import com.cytenia.ads.api.listener.InterstitialAdListener;
import com.cytenia.ads.api.listener.RewardAdLoadListener;
import com.cytenia.ads.api.listener.RewardVideoAdListener;
import com.cytenia.base.ZeusOSSDK;
import com.cytenia.base.analytics.debug.DebugLogManager;
import com.cytenia.base.common.utils.LogUtils;

import java.util.List;

public class CyteNiaAds {
    private static final String TAG = CyteNiaAds.class.getName();
    /**
     * Created lazily by getInstance; LOCK makes concurrent first calls build only one instance.
     */
    private static CyteNiaAds sInstance;
    private static final Object LOCK = new Object();
    /**
     * Created together with the singleton, so every forwarding method talks to the same AdControl.
     */
    private AdControl mAdControl = new AdControl();

    private InitListener mInitListener;
    /**
     * Becomes true only inside the posted init task, after AdControl.init has been called, not
     * when init itself returns.
     */
    private boolean mInit = false;

    private CyteNiaAds() {
    }

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops a
     * second thread that waited on the lock from creating another instance.
     */
    public static CyteNiaAds getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new CyteNiaAds();
                }
            }
        }
        return sInstance;
    }

    public String getSdkVersionName() {
        return "1.8.4";
    }

    public int getSdkVersionCode() {
        return 1840;
    }

    public double getAdsLTV() {
        LogUtils.d(TAG, "[getAdsLTV]");
        return ZeusOSSDK.getInstance().getAdsLTV();
    }

    public int getRVCount() {
        LogUtils.d(TAG, "[getRVCount]");
        return ZeusOSSDK.getInstance().getRVCount();
    }

    public boolean hasInterstitialAd() {
        LogUtils.d(TAG, "[hasInterstitialAd]");
        if (mAdControl != null) {
            return mAdControl.hasInterstitialAd();
        }
        return false;
    }

    public boolean hasRewardVideoAd() {
        LogUtils.d(TAG, "[hasRewardVideoAd]");
        if (mAdControl != null) {
            return mAdControl.hasRewardVideoAd();
        }
        return false;
    }

    public void hideBanner() {
        LogUtils.d(TAG, "[hideBanner] ");
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdControl != null) {
                    mAdControl.hideBanner();
                }
            }
        });
    }

    public void init(final Activity activity) {
        // The do/while(false) loop runs once, so each break acts as an early exit that skips the
        // posting and the debug log.
        do {
            if (mInit) {
                LogUtils.e(TAG, "has init already");
                break;
            }
            LogUtils.d(TAG, "cytenia ads sdk init " + getSdkVersionName() + "; activity = " + activity);
            // With a null activity nothing is posted, mInit stays false, and the listener, if one
            // is set, gets onFailed.
            if (activity == null) {
                if (mInitListener != null) {
                    mInitListener.onFailed("activity is null");
                }
                LogUtils.e(TAG, "activity is null");
                break;
            }
            ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdControl != null) {
                        mAdControl.init(activity, mInitListener);
                        mInit = true;
                    }
                }
            });
            // Logged right after posting, so the entry can appear before the init task has
            // actually run.
            DebugLogManager.getInstance().logSdk(DebugLogManager.LogType.YUNBUSDK,
                    "cytenia_ads", true, getSdkVersionName(), "");
        } while (false);
    }

    // 判断是否需要显示CMP
    public boolean isCMPRequired() {
        if (mAdControl != null) {
            return mAdControl.isCMPRequired();
        }
        return false;
    }

    /**
     * A null or empty location is logged and ignored, so no event is sent.
     */
    public void onGameRewarded(String location) {
        LogUtils.d(TAG, "[onGameRewarded]");
        if (TextUtils.isEmpty(location)) {
            LogUtils.e(TAG, "log onGameRewarded event error,location is null");
            return;
        }
        AdsEventManager.onRVButtonEvent("ads_RV_rewarded", location);
    }

    public void onRVButtonClick(String location) {
        LogUtils.d(TAG, "[onRVButtonClick]");
        if (TextUtils.isEmpty(location)) {
            LogUtils.e(TAG, "log onRVButtonClick event error,location is null");
            return;
        }
        // Click events pass through AdsEventManager's 3-second throttle, so rapid repeat clicks
        // are not reported.
        AdsEventManager.onRVButtonEvent("ads_RVbutton_click", location);
    }

    public void onRVButtonShow(String location) {
        LogUtils.d(TAG, "[onRVButtonShow]");
        if (TextUtils.isEmpty(location)) {
            LogUtils.e(TAG, "log onRVButtonShow event error,location is null");
            return;
        }
        AdsEventManager.onRVButtonEvent("ads_RVbutton_show", location);
    }

    public CyteNiaAds setInitListener(InitListener initListener) {
        LogUtils.d(TAG, "[setInitListener]" + initListener);
        mInitListener = initListener;
        // Returns the singleton, which is this same object because the constructor is private, so
        // setters can be chained.
        return sInstance;
    }

    public CyteNiaAds setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener) {
        LogUtils.d(TAG, "[setRewardAdLoadListener]" + rewardAdLoadListener);
        if (mAdControl != null) {
            mAdControl.setRewardAdLoadListener(rewardAdLoadListener);
        }
        return sInstance;
    }

    public CyteNiaAds setTestDeviceHashIds(List<String> testDeviceHashIds) {
        LogUtils.d(TAG, "[setTestDeviceHashId] " + testDeviceHashIds);
        if (mAdControl != null) {
            mAdControl.setTestDeviceHashIds(testDeviceHashIds);
        }
        return sInstance;
    }

    public void showBannerAd(final Activity activity, final int gravity, final BannerAdListener bannerAdListener) {
        LogUtils.d(TAG, "[showBannerAd] gravity = " + gravity + "; listener" + bannerAdListener);
        // Only the banner path checks for a null activity before posting; the interstitial and
        // rewarded paths hand the activity to AdControl as given.
        if (activity == null) {
            LogUtils.e(TAG, "activity is null");
            return;
        }
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdControl != null) {
                    mAdControl.showBannerAd(activity, gravity, bannerAdListener);
                }
            }
        });
    }

    /**
     * Unlike the other show methods, this runs on the calling thread instead of being posted to
     * the main thread.
     */
    public void showCMPForExistUser(final Activity activity) {
        LogUtils.d(TAG, "[showCMPForExistUser]");
        if (mAdControl != null) {
            mAdControl.showCMPForExistUser(activity);
        }
    }

    public void showInterstitialAd(final Activity activity, final String placement, final InterstitialAdListener interstitialAdListener) {
        LogUtils.d(TAG, "[showInterstitialAd] activity = " + activity + "; listener" + interstitialAdListener);
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdControl != null) {
                    mAdControl.showInterstitialAd(activity, placement, interstitialAdListener);
                }
            }
        });
    }

    public void showRewardVideoAd(final Activity activity, final String location, final RewardVideoAdListener rewardVideoAdListener) {
        LogUtils.d(TAG, "[showRewardVideoAd] location = " + location + "; activity = " + activity + "; listener" + rewardVideoAdListener);
        ZeusOSSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdControl != null) {
                    mAdControl.showRewardVideoAd(activity, location, rewardVideoAdListener);
                }
            }
        });
    }
}

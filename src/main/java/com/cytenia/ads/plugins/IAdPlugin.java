package com.cytenia.ads.plugins;

import android.app.Activity;

import com.cytenia.ads.core.AdType;
import com.cytenia.ads.core.listener.IInitListener;
import com.cytenia.base.api.AdPlatform;

import java.util.List;

/**
 * One ad network. PluginsManager builds it by class name; AdControl initialises it and the
 * managers take their ad objects from it.
 */
public interface IAdPlugin {
    void init(Activity activity, List<String> adUnitIdList, IInitListener listener);

    boolean isSupport(AdType type);

    AdPlatform getAdPlatform();

    IBannerAd getBannerAd(Activity activity, String adInfo);

    IInterstitialAd getInterstitialAd(Activity activity, String adInfo);

    IRewardVideoAd getRewardVideoAd(Activity activity, String adInfo);
}

/*
 * The MAX adapters pass the MAX ad unit id as the placement argument of onAdError.
 */
package com.cytenia.ads.core.listener;

public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(String placement, int code, String errormsg);
}

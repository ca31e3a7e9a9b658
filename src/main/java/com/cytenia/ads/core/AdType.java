/*
 * These are the three ad formats a plugin is asked about through isSupport.
 */
package com.cytenia.ads.core;

public enum AdType {
    BANNER,
    INTERSTITIAL,
    REWARD_VIDEO
}

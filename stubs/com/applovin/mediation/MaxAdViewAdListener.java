/*
 * Stand-in for AppLovin MAX's MaxAdViewAdListener: the banner's listener.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
}

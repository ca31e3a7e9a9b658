/*
 * Stand-in for AppLovin MAX's MaxMediatedNetworkInfo: one installed mediated network.
 */
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();

    String getSdkVersion();

    String getAdapterClassName();

    String getAdapterVersion();
}

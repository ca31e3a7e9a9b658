/*
 * Stand-in for AppLovin MAX's MaxAd: one served ad of a unit, with the network that filled it and
 * what its impression pays (USD).
 */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final double revenue;
    private final String revenuePrecision;

    public MaxAd(String adUnitId, String networkName, double revenue, String revenuePrecision) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }
}

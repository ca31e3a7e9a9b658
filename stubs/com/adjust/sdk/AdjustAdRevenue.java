/*
 * Stand-in for Adjust's ad revenue record: source, amount, currency, network, unit and placement
 * are taken and not kept.
 */
package com.adjust.sdk;

public class AdjustAdRevenue {
    public AdjustAdRevenue(String source) {
    }

    public void setRevenue(Double revenue, String currency) {
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
    }
}

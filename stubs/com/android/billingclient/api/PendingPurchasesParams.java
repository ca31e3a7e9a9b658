/*
 * Stand-in for Google Play Billing's PendingPurchasesParams (see BillingClient). The stand-in
 * never leaves a purchase pending, so the setting changes nothing.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {

    private PendingPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}

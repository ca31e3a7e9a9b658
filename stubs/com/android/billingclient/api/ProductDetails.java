/*
 * Stand-in for Google Play Billing's ProductDetails (see BillingClient): one product of the
 * stand-in's catalogue. The getters are what the game receives (fastjson writes them).
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Lacks Play's getName, getDescription and the base plan and offer ids.
 */
public class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimeOffer;
    private final List<SubscriptionOfferDetails> subscriptionOffers;

    // One catalogue line: TYPE ID PRICE_MICROS CURRENCY FORMATTED_PRICE BILLING_PERIOD TITLE
    ProductDetails(String[] f) {
        productId = f[1];
        productType = f[0];
        title = f[6];
        // A price field that is not a whole number throws NumberFormatException.
        PricingPhase price = new PricingPhase(f[4], Long.parseLong(f[2]), f[3], f[5]);
        // Each subscription gets exactly one offer with one pricing phase and a made-up token;
        // Play can return several offers and phases.
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            oneTimeOffer = null;
            subscriptionOffers = Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId, price));
        } else {
            oneTimeOffer = new OneTimePurchaseOfferDetails(price);
            subscriptionOffers = null;
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOffers;
    }

    public static class OneTimePurchaseOfferDetails {
        private final PricingPhase price;

        OneTimePurchaseOfferDetails(PricingPhase price) {
            this.price = price;
        }

        public String getFormattedPrice() {
            return price.getFormattedPrice();
        }

        public long getPriceAmountMicros() {
            return price.getPriceAmountMicros();
        }

        public String getPriceCurrencyCode() {
            return price.getPriceCurrencyCode();
        }
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase price) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(Collections.singletonList(price));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        /**
         * Play's PricingPhase also carries recurrence mode and cycle count, which this one leaves
         * out.
         */
        private final String billingPeriod;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }
}

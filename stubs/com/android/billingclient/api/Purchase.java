/*
 * Stand-in for Google Play Billing's Purchase (see BillingClient): a receipt as JSON text and its
 * signature (the stand-in signs nothing, so that is ""). Only the acknowledged flag changes later.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = json.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /**
     * Only "productId" is read; Play Billing also reads a "productIds" array.
     */
    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * Play Billing's Purchase never changes once made; this stub flips it in place.
     */
    void setAcknowledged() {
        acknowledged = true;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        if (!json.has("obfuscatedAccountId") && !json.has("obfuscatedProfileId")) {
            return null;
        }
        return new AccountIdentifiers(json.optString("obfuscatedAccountId", null), json.optString("obfuscatedProfileId", null));
    }
}

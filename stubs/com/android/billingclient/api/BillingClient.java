/*
 * Stand-in for Google Play Billing's BillingClient: connects at once, sells the products of the
 * catalogue file stubs/com/android/billingclient/products.txt, and answers every purchase unpaid
 * (USER_CANCELED) unless test code sets paid. Play's side of the account (owned, consumed and
 * acknowledged purchases) is kept in static lists for the whole run. Every answer is posted to the
 * main thread, as Play does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final String CATALOGUE = "stubs/com/android/billingclient/products.txt";

    /** Whether a purchase gets paid; only test code sets it. */
    public static boolean paid = false;
    /** Purchases the account owns (not consumed), oldest first. */
    public static final List<Purchase> owned = new ArrayList<>();
    /** Consumed purchases, oldest first. */
    public static final List<Purchase> consumed = new ArrayList<>();
    private static int orders = 0;

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    /**
     * Builder.build below does no checks; Play's build throws IllegalArgumentException when no
     * listener is set or pending purchases were not enabled.
     */
    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK for any feature name once ready, where Play gives FEATURE_NOT_SUPPORTED for
     * features the device lacks.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = findProduct(product.productId, product.productType);
                if (details != null) {
                    found.add(details);
                }
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), found));
    }

    /**
     * Buys the first product of the flow: a product already owned answers ITEM_ALREADY_OWNED,
     * otherwise the purchase is paid only when paid is set, else the user cancels.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        // Only the first product is bought; the activity and any offer token are ignored, and
        // nothing is shown to the user.
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        for (Purchase purchase : owned) {
            if (purchase.getProducts().get(0).equals(details.getProductId())) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
                return result(BillingResponseCode.OK);
            }
        }
        if (!paid) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
            return result(BillingResponseCode.OK);
        }
        Purchase purchase;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", String.format("GPA.%04d", ++orders));
            json.put("packageName", context.getPackageName());
            json.put("productId", details.getProductId());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            json.put("autoRenewing", ProductType.SUBS.equals(details.getProductType()));
            json.put("acknowledged", false);
            // The signature is empty, where Play signs the purchase JSON.
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        // No readiness check here or in acknowledgePurchase, where Play answers
        // SERVICE_DISCONNECTED when not connected.
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            owned.remove(purchase);
            consumed.add(purchase);
        }
        main.post(() -> responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = findOwned(params.purchaseToken);
        if (purchase != null) {
            purchase.setAcknowledged();
        }
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    /** The owned purchases of that type (subscriptions are the auto-renewing ones). */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (ready && purchase.isAutoRenewing() == ProductType.SUBS.equals(params.productType)) {
                found.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED), found));
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static ProductDetails findProduct(String productId, String productType) {
        try {
            // The catalogue is read again on every lookup from a path relative to the working
            // directory; a missing file throws UncheckedIOException instead of giving an error
            // code.
            for (String line : Files.readAllLines(Paths.get(CATALOGUE))) {
                String[] f = line.trim().split("\\s+", 7);
                if (f.length == 7 && !f[0].startsWith("#") && f[0].equals(productType) && f[1].equals(productId)) {
                    return new ProductDetails(f);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage("").build();
    }
}

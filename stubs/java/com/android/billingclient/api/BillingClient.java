// Stand-in for Google Play Billing (com.android.billingclient:billing): the client of the Play
// store's billing service. It connects at once and answers every call once, on the main thread.
// A purchase flow ends unpaid (the user cancelled) unless a test sets paidForTests; the purchases it
// made are owned (a subscription update replaces the old one), listed by queryPurchasesAsync until
// consumed or acknowledged; consume and acknowledge know only their tokens.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    /** Set by a test alone: the next purchase flows end paid instead of cancelled. */
    public static volatile boolean paidForTests;

    /** The owned purchases by token, with their product type. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Only returns the builder, so build succeeds without this call, where Play Billing's
         * build throws.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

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

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Answers OK for any feature, where Play Billing reports whether the installed Play store
     * supports it.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Every asked id gets details, whether or not such a product exists, while Play Billing leaves
     * out products it does not know.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Map.Entry<String, Purchase> entry : owned.entrySet()) {
                if (ownedTypes.get(entry.getKey()).equals(params.productType)) {
                    list.add(entry.getValue());
                }
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /**
     * History is always empty, where Play Billing lists the user's latest purchase of each
     * product, even consumed or expired ones.
     */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        main.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        boolean paid = paidForTests;
        ProductDetails product = params.productDetailsParamsList.isEmpty() ? null
                : params.productDetailsParamsList.get(0).productDetails;
        main.post(() -> {
            if (purchasesUpdatedListener == null) {
                return;
            }
            if (paid) {
                String token = UUID.randomUUID().toString();
                Purchase purchase = new Purchase(product != null ? product.getProductId() : null, token,
                        new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId));
                synchronized (owned) {
                    if (params.subscriptionUpdateParams != null) {
                        release(params.subscriptionUpdateParams.oldPurchaseToken);
                    }
                    owned.put(token, purchase);
                    ownedTypes.put(token, product != null ? product.getProductType() : ProductType.INAPP);
                }
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            } else {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult release(String token) {
        synchronized (owned) {
            ownedTypes.remove(token);
            return owned.remove(token) != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult answer = release(params.purchaseToken);
        main.post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult answer = release(params.purchaseToken);
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }
}

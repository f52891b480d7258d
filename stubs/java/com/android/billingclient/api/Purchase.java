// Stand-in for Google Play Billing (com.android.billingclient:billing): one purchase. The stand-in store makes one only when a test has set it to pay.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Every purchase reads PURCHASED, unacknowledged and not renewing, with empty signature and
 * package name; the library reports these from the store.
 */
public final class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime = System.currentTimeMillis();
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String purchaseToken, AccountIdentifiers accountIdentifiers) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = accountIdentifiers;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return "GPA." + purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public boolean isAutoRenewing() {
        return false;
    }

    public String getPackageName() {
        return "";
    }

    public String getOriginalJson() {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
    }

    public String getSignature() {
        return "";
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }
}

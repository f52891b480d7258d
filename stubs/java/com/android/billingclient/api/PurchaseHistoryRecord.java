// Stand-in for Google Play Billing (com.android.billingclient:billing): one entry of the purchase history. The stand-in store keeps no history.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }

    public long getPurchaseTime() {
        return 0;
    }

    public String getOriginalJson() {
        return "";
    }

    public List<String> getProducts() {
        return new ArrayList<>();
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>();
    }

    public String getPurchaseToken() {
        return "";
    }

    public String getDeveloperPayload() {
        return "";
    }

    public String getSignature() {
        return "";
    }
}

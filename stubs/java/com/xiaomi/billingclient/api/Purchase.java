// Stand-in for the Xiaomi global billing SDK (com.xiaomi.billingclient.api): one purchase. The stand-in store makes none.
package com.xiaomi.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private Purchase() {
    }

    public String getOrderId() {
        return null;
    }

    public String getPurchaseToken() {
        return null;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public int getPurchaseState() {
        return 0;
    }

    public List<String> getSkus() {
        return new ArrayList<>();
    }
}

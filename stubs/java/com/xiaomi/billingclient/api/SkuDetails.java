// Stand-in for the Xiaomi global billing SDK (com.xiaomi.billingclient.api): a product as the store describes it, made from the id asked for.
package com.xiaomi.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * Price is fixed at 0.99 and the description is the id; only type "subs" yields an offer, named
 * from the id.
 */
public class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "0.99";
    }

    public String getDescription() {
        return sku;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return "subs".equals(type) ? Collections.singletonList(new SubscriptionOfferDetails(sku + "-base")) : null;
    }

    public static class SubscriptionOfferDetails {
        private final String basePlanId;

        SubscriptionOfferDetails(String basePlanId) {
            this.basePlanId = basePlanId;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public String getOfferId() {
            return null;
        }

        public String getOfferToken() {
            return basePlanId + "-token";
        }
    }
}

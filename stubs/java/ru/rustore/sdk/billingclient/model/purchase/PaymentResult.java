// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient): the outcome of a purchase.
package ru.rustore.sdk.billingclient.model.purchase;

public abstract class PaymentResult {
    public static final class Cancelled extends PaymentResult {
        private final String purchaseId;

        public Cancelled(String purchaseId) {
            this.purchaseId = purchaseId;
        }

        public String getPurchaseId() {
            return purchaseId;
        }
    }
}

// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient): one purchase. The stand-in store makes none.
package ru.rustore.sdk.billingclient.model.purchase;

public class Purchase {
    private PurchaseState purchaseState;

    public PurchaseState getPurchaseState() {
        return purchaseState;
    }
}

// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient).
package ru.rustore.sdk.billingclient;

import ru.rustore.sdk.billingclient.usecase.PurchasesUseCase;

public class RuStoreBillingClient {
    private final PurchasesUseCase purchases = new PurchasesUseCase();

    RuStoreBillingClient() {
    }

    public PurchasesUseCase getPurchases() {
        return purchases;
    }
}

// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient): the store answers unpaid. A purchase ends cancelled, nothing is owned, and
// confirming or deleting a token fails.
package ru.rustore.sdk.billingclient.usecase;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.core.tasks.Task;

public class PurchasesUseCase {
    public Task<PaymentResult> purchaseProduct(String productId, String orderId) {
        return Task.succeeded(new PaymentResult.Cancelled(orderId != null ? orderId : productId));
    }

    public Task<Unit> confirmPurchase(String purchaseId) {
        return Task.failed(new IllegalStateException("purchase not found: " + purchaseId));
    }

    public Task<Unit> deletePurchase(String purchaseId) {
        return Task.failed(new IllegalStateException("purchase not found: " + purchaseId));
    }

    public Task<List<Purchase>> getPurchases() {
        return Task.succeeded(new ArrayList<>());
    }
}

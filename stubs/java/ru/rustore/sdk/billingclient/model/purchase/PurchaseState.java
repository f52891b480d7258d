// Stand-in for the RuStore billing SDK (ru.rustore.sdk:billingclient).
package ru.rustore.sdk.billingclient.model.purchase;

public enum PurchaseState {
    PAID
}

// Stand-in for the Xiaomi global billing SDK (com.xiaomi.billingclient.api).
package com.xiaomi.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}

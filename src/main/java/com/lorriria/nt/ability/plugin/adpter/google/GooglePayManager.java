/*
 * Wraps GoogleBilling for one caller at a time. The constructor registers itself as the
 * purchase-update and consume listener before initializing. pay and consume each store a single
 * pending callback, and the matching listener method takes that callback out, clears the field and
 * answers it at most once. Queries and teardown pass straight through to GoogleBilling.
 */
package com.lorriria.nt.ability.plugin.adpter.google;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * The Google pay adapter's side of GoogleBilling: it connects on creation and hands each purchase
 * flow and each consume back to the callback of the call that started it.
 */
public class GooglePayManager implements PurchasesUpdatedListener, ConsumeResponseListener {
    private final GoogleBilling mBilling = new GoogleBilling();
    /**
     * The pending pay callback and the product type it was asked for. A new pay overwrites both,
     * so only the latest pay is answered.
     */
    private PayCallback mPayCallback;
    private String mPayProductType;
    private ConsumeCallback mConsumeCallback;

    public interface InitializeCallback extends GoogleBilling.InitializeCallback {
    }

    public interface PayCallback {
        void onResult(PurchaseBean purchase);

        void onFailed(BillingResult result);
    }

    public interface ConsumeCallback {
        void onResult(BillingResult code, String purchaseToken);

        void onFailed(BillingResult result);
    }

    public GooglePayManager(Context ctx, InitializeCallback initializeCallback) {
        // Both listeners are set before initialize, so they are in place from the first connection
        // on.
        mBilling.setPurchasesUpdatedListener(this);
        mBilling.setConsumeResponseListener(this);
        mBilling.initialize(ctx, initializeCallback);
    }

    public void pay(Activity act, String productId, String productType, String selectOfIndex, String orderNo, String timestamp, PayCallback callback) {
        mPayCallback = callback;
        mPayProductType = productType;
        mBilling.querySkuDetailsAndPurchaseAsync(act, productId, productType, selectOfIndex, orderNo, timestamp);
    }

    /**
     * A purchase comes back to the pay callback with the product type it was bought as. An OK
     * answer without a purchase (no such product) fails as item unavailable.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // The callback is taken and cleared before answering, so a repeated or unrequested update
        // reaches no one.
        PayCallback callback = mPayCallback;
        mPayCallback = null;
        if (callback == null) {
            return;
        }
        if (!GoogleBilling.isBillResultSuccess(billingResult)) {
            callback.onFailed(billingResult);
        } else if (list == null || list.isEmpty()) {
            // The debug message of the OK answer is carried into the failure.
            callback.onFailed(BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .setDebugMessage(billingResult.getDebugMessage())
                    .build());
        } else {
            // Only the first purchase is reported. For example, a list of two yields a bean for
            // list.get(0) alone.
            PurchaseBean bean = mBilling.billPurchaseToBean(list.get(0), null);
            // The type comes from the pay call, not from the purchase, and it overwrites any type
            // the bean already had.
            bean.setProductType(mPayProductType);
            callback.onResult(bean);
        }
    }

    public void consume(PurchaseBean bean, ConsumeCallback callback) {
        // Readiness is checked before the callback is stored. A client that is not ready fails at
        // once and leaves any earlier consume callback in place.
        BillingResult ready = mBilling.checkBillReady(false);
        if (!GoogleBilling.isBillResultSuccess(ready)) {
            callback.onFailed(ready);
            return;
        }
        mConsumeCallback = callback;
        mBilling.consumeAsync(bean);
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        ConsumeCallback callback = mConsumeCallback;
        mConsumeCallback = null;
        if (callback != null) {
            callback.onResult(billingResult, purchaseToken);
        }
    }

    public void queryAllPurchases(GoogleBilling.QueryPurchaseCallback callback, String productType) {
        mBilling.queryAllPurchases(callback, productType, false);
    }

    public void destroy() {
        mBilling.destroy();
    }
}

package com.gd.platform.pay.billingv3.service;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.listener.ValvivikLocalInfoListener;
import com.gd.sdk.util.GDController;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Asks Play Billing for the items that the GD server's start answer lists, and answers
 * their local prices keyed by item id.
 */
public final class SkuDetailServices {
    private SkuDetailServices() {
    }

    /** Answers the ValvivikLocalInfoListener held by GDController, on the main thread. */
    public static void startAction(Context context) {
        ValvivikLocalInfoListener listener = GDController.getInstance().getValvivikLocalInfoListener();
        if (listener == null) return;
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        if (GdStandInActivity.startAnswer().has("items")) {
            for (JsonElement item : GdStandInActivity.startAnswer().getAsJsonArray("items")) {
                products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getAsString())
                        .setProductType(BillingClient.ProductType.INAPP).build());
            }
        }
        BillingClient client = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener((result, purchases) -> { }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult setup) {
                if (setup.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFail(setup.getDebugMessage());
                    return;
                }
                client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                        (result, details) -> {
                            client.endConnection();
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                listener.onFail(result.getDebugMessage());
                                return;
                            }
                            HashMap<String, Object> prices = new HashMap<>();
                            for (ProductDetails detail : details) {
                                prices.put(detail.getProductId(), detail.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            }
                            listener.onLocalInfo(prices);
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onFail("billing service disconnected");
            }
        });
    }
}

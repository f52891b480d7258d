/*
 * Connects the pay plugin to the RuStore billing client. init builds the client from the
 * application context and from the console id, deeplink scheme and debug flag in the options.
 * delete, pay, consume and queryPurchases each issue one task on the client's purchases API and
 * translate its success or failure listener into the Callback. The client field is shared by all
 * of them and set only by init, so init must be called first; before that, each of the other four
 * throws a NullPointerException. Failures are resolved through the local codes 10000, 20000 and
 * 30000 and the cancel code 1 registered in setDefaultMsg.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

import ru.rustore.sdk.billingclient.RuStoreBillingClient;
import ru.rustore.sdk.billingclient.RuStoreBillingClientFactory;
import ru.rustore.sdk.billingclient.model.purchase.PaymentResult;
import ru.rustore.sdk.billingclient.model.purchase.Purchase;
import ru.rustore.sdk.billingclient.model.purchase.PurchaseState;

public class PluginAdapter_pay_rustore extends PluginAdapter<Plugin_pay> {

    private static String TAG = "PluginAdapte_rustore";

    /**
     * Replaced on every init call.
     */
    private RuStoreBillingClient billingClient;

    public PluginAdapter_pay_rustore() {
        classPath2CheckEnabled = "ru.rustore.sdk.billingclient.usecase.PurchasesUseCase";
        name = "rustore";
        version = "1.0.0";
        apiList.add("init");
        apiList.add("delete");
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        mDefaultMsg.put(10000, "pay_err");
        mDefaultMsg.put(20000, "consume_err");
        mDefaultMsg.put(30000, "delete_err");
        mDefaultMsg.put(1, "pay_cancel");
    }

    /**
     * Reports status 1 as soon as the client object is built; nothing is checked against the store
     * at this point.
     */
    public void init(Activity activity, Plugin_pay.Opt_init option, Callback<Plugin_pay.Result_init> callback) {
        billingClient = RuStoreBillingClientFactory.INSTANCE.create(
                activity.getApplicationContext(),
                option.consoleApplicationId,
                option.deeplinkScheme,
                null,
                null,
                option.debugLogs
        );
        callback.success(new Plugin_pay.Result_init(1));
    }


    /**
     * Deletes the purchase with option.purchaseToken. A null callback is allowed here, and the
     * outcome is then dropped.
     */
    public void delete(Activity activity, Plugin_pay.Opt_delete option, Callback<Plugin_pay.Result_delete> callback) {
        billingClient.getPurchases()
                .deletePurchase(option.purchaseToken)
                .addOnSuccessListener((Unit unit) -> {
                    if(callback!=null){
                        callback.success(new Plugin_pay.Result_delete(1));
                    }
                })
                .addOnFailureListener(e -> {
                    if(callback!=null){
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(30000),e.getMessage()));
                    }
                });
    }

    /**
     * A completed task carrying PaymentResult.Cancelled is still reported as a failure, with code
     * 1 and the cancelled purchaseId under "purchaseId" in the extra map. Every other
     * PaymentResult is handed over unchanged as Result_pay data. A failed task gives code 10000,
     * with that code and the exception message in the extra map.
     */
    public void pay(Activity activity, Plugin_pay.Opt_pay option, Callback<Plugin_pay.Result_pay> callback) {
        billingClient.getPurchases()
                .purchaseProduct(option.productId,option.orderInfo)
                .addOnSuccessListener((PaymentResult paymentResult) -> {
                    if (paymentResult instanceof PaymentResult.Cancelled){
                        String purchaseId = ((PaymentResult.Cancelled) paymentResult).getPurchaseId();
                        HashMap<String, String> ext = new HashMap<>();
                        ext.put("purchaseId", purchaseId);
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(1), ext));
                    }else if(callback!=null){
                        callback.success(new Plugin_pay.Result_pay(paymentResult));
                    }
                })
                .addOnFailureListener(e -> {
                    HashMap<String, String> ext = new HashMap<>();
                    ext.put("_error_code", "10000");
                    ext.put("_error_message", e.getMessage());
                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(10000), ext));
                });
    }  //支付

    /**
     * Confirms the purchase for option.purchaseToken. Success reports status 1; failure reports
     * code 20000 with the throwable's message.
     */
    public void consume(Activity activity, Plugin_pay.Opt_consume option, Callback<Plugin_pay.Result_consume> callback) {
        billingClient.getPurchases()
                .confirmPurchase(option.purchaseToken)
                .addOnSuccessListener((Unit unit) -> {
                    Log.i(TAG,"rustore pay consume suc");
                    callback.success(new Plugin_pay.Result_consume(1));
                })
                .addOnFailureListener(throwable -> {
                    Log.i(TAG,"rustore consume fail--> "+throwable.getMessage());
                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(20000),throwable.getMessage()));
                });
    }

    /**
     * Keeps only purchases whose state is PAID, in the order the client returned them; for
     * example, states PAID, another state, PAID give a two-item list. A failed query is also
     * reported as success, with an empty list.
     */
    public void queryPurchases(Activity activity, Plugin_pay.Opt_queryPurchases option, Callback<Plugin_pay.Result_queryPurchases> callback) {
        billingClient.getPurchases()
                .getPurchases()
                .addOnSuccessListener((List<Purchase> purchases) -> {
                    List<Purchase> paidPurchases = new ArrayList<>();
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == PurchaseState.PAID) {
                            paidPurchases.add(purchase);
                        }
                    }
                    callback.success(new Plugin_pay.Result_queryPurchases(paidPurchases));
                })
                .addOnFailureListener(throwable -> {
                    List<Purchase> purchases = new ArrayList<>();
                    callback.success(new Plugin_pay.Result_queryPurchases(purchases));
                });
    }

}

/*
 * Bridges the plugin's pay API to Google Play Billing. onInit builds a GooglePayManager, and pay,
 * consume, queryPurchases and destroy hand their work to it. Their callbacks come back as
 * Plugin_pay results or as Msg_pay failures, whose codes come from getSubMsgCodeByOriginCode
 * applied to the Play Billing response code. setDefaultMsg supplies a default text for each such
 * code. queryPurchasesAsync instead opens its own short-lived BillingClient to read purchase
 * history as JSON, and uses the manager's purchase query when that client fails to connect or
 * throws. Every pay, consume and query path needs onInit to have set mGooglePay first.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.adpter.google.BillingLogger;
import com.lorriria.nt.ability.plugin.adpter.google.GoogleBilling;
import com.lorriria.nt.ability.plugin.adpter.google.GooglePayManager;
import com.lorriria.nt.ability.plugin.adpter.google.PurchaseBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google 支付 plugin
 */
public class PluginAdapter_pay_google extends PluginAdapter<Plugin_pay> {
    private String TAG = "Plugin_paygoogle";
    /**
     * Null until onInit runs; each public method checks it before use, so calls made before
     * initialization never reach the billing library.
     */
    private GooglePayManager mGooglePay;

    public PluginAdapter_pay_google() {
        // Set to the fully qualified name of the Play Billing client class that this adapter is
        // built on.
        this.classPath2CheckEnabled = "com.android.billingclient.api.BillingClient";
        this.name = "google";
        this.version = "1.0.2";
        // 注册已实现的API方法
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
        apiList.add("queryPurchasesAsync");
        apiList.add("destroy");
    }

    @Override
    protected void onInit(Context ctx) {
        // The manager reports its setup outcome asynchronously. The raw BillingResult is emitted
        // as the google_initialize event, and a later loss of the billing service is emitted as a
        // payload-free event.
        BillingLogger.d("google pay init");
        // 创建Google支付管理器
        mGooglePay = new GooglePayManager(ctx, new GooglePayManager.InitializeCallback() {
            @Override
            public void onResult(BillingResult googleCode) {
                // 通知初始化结果
                emit("google_initialize", googleCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                emit("google_billing_service_disconnected");
            }
        });
    }

    @Override
    protected void setDefaultMsg(Context ctx) {
        // The base defaults are applied first, so the entries below add to them and replace any
        // with the same code.
        super.setDefaultMsg(ctx);
        // Codes -3 to 8 follow the Play Billing BillingResponseCode values, for example 0 for OK
        // and 7 for an item already owned. 10000 and 10001 are adapter-level codes outside that
        // range.
        mDefaultMsg.put(-3, "service_timeout");
        mDefaultMsg.put(-2, "feature_not_supported");
        mDefaultMsg.put(-1, "service_disconnected");
        mDefaultMsg.put(0, "ok");
        mDefaultMsg.put(1, "user_canceled");
        mDefaultMsg.put(2, "service_unavailable");
        mDefaultMsg.put(3, "billing_unavailable");
        mDefaultMsg.put(4, "item_unavailable");
        mDefaultMsg.put(5, "developer_error");
        mDefaultMsg.put(6, "error");
        mDefaultMsg.put(7, "item_already_owned");
        mDefaultMsg.put(8, "item_not_owned");
        mDefaultMsg.put(10000, "google_is_not_ready");
        mDefaultMsg.put(10001, "google_is_not_install");
    }

    /**
     * Passes the product, type, selected index, order number and timestamp to the manager
     * unchanged. If mGooglePay is null, neither success nor fail is called.
     */
    public void pay(Activity act, final Plugin_pay.Opt_pay options, Callback<Plugin_pay.Result_pay> callback) {
        if (mGooglePay != null) {
            mGooglePay.pay(act, options.productId, options.productType, options.selectOfIndex, options.orderNo, options.timestamp, new GooglePayManager.PayCallback() {
                @Override
                public void onResult(PurchaseBean purchase) {
                    // On success the PurchaseBean from the manager is wrapped directly as the pay
                    // result.
                    Plugin_pay.Result_pay res = new Plugin_pay.Result_pay(purchase);
                    callback.success(res);
                }

                @Override
                public void onFailed(BillingResult errorCode) {

                    // Carries the raw Play Billing code and message alongside the mapped message
                    // code, so callers can see the original failure. For example, a user cancel
                    // produces _error_code 1.
                    HashMap extend = new HashMap<>();
                    extend.put("_error_code", errorCode.getResponseCode());
                    String debugMessage = errorCode.getDebugMessage();
                    // An empty or null debug message is replaced with a fixed default text meaning
                    // that the purchase failed, so _error_message is never empty.
                    if (TextUtils.isEmpty(debugMessage)) {
                        debugMessage = "购买失败";
                    }
                    extend.put("_error_message", debugMessage);


                    // The message code is derived from the response code. The extend map travels
                    // with the failure.
                    Msg_pay msg = new Msg_pay(getSubMsgCodeByOriginCode(errorCode.getResponseCode()), extend);
                    callback.fail(msg);

                }

            });
        }

    }

    /**
     * Builds a PurchaseBean from only the token and product type, with an empty third argument,
     * which is enough for the manager to consume it. As with pay, nothing is called back when
     * mGooglePay is null.
     */
    public void consume(Activity act, final Plugin_pay.Opt_consume options, Callback<Plugin_pay.Result_consume> callback) {
        if (mGooglePay != null) {

            mGooglePay.consume(new PurchaseBean(options.purchaseToken, options.productType, ""), new GooglePayManager.ConsumeCallback() {
                @Override
                public void onResult(BillingResult code, String purchase) {
                    // onResult can still carry a non-success result, so it is checked here. Only
                    // success yields Result_consume(1).
                    if (GoogleBilling.isBillResultSuccess(code)) {
                        Plugin_pay.Result_consume res = new Plugin_pay.Result_consume(1);
                        callback.success(res);

                    } else {
                        // Unlike pay, consume failures carry only the mapped code, with no raw
                        // code or debug message attached.
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(code.getResponseCode())));

                    }

                }

                @Override
                public void onFailed(BillingResult billingResult) {
                    // Separate failure path from the manager, mapped the same way as a non-success
                    // onResult.
                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(billingResult.getResponseCode())));

                }
            });
        }

    }


    /**
     * Once initialized this never fails: a null list from the manager becomes an empty list. Only
     * a missing manager reports failure.
     */
    public void queryPurchases(Activity act, final Plugin_pay.Opt_queryPurchases options, Callback<Plugin_pay.Result_queryPurchases> callback) {
        if (mGooglePay != null) {
            mGooglePay.queryAllPurchases(purchaseList -> {

                if (purchaseList != null) {
                    Plugin_pay.Result_queryPurchases res = new Plugin_pay.Result_queryPurchases(purchaseList);
                    callback.success(res);
                } else {
                    Plugin_pay.Result_queryPurchases res = new Plugin_pay.Result_queryPurchases(new ArrayList<PurchaseBean>());
                    callback.success(res);
                }
            }, options.productType);
        } else {
            // Code 6 is the generic ERROR response code, used here for an uninitialized adapter.
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(6)));
        }
    }

    /**
     * Produces a JSON object of the form {billingResult:{responseCode,debugMessage},
     * purchases:[...]}. A history query that returns a non-OK code still succeeds, with that code
     * in billingResult and an empty purchases array. Only setup failure or an exception switches
     * to fallbackToOriginalMethod.
     */
    public void queryPurchasesAsync(Activity act, final Plugin_pay.Opt_queryPurchasesAsync options, Callback<Plugin_pay.Result_queryPurchasesAsync> callback) {
        if (mGooglePay != null) {
            BillingLogger.d("========== 开始查询所有订单 ==========");
            BillingLogger.d("查询参数:"
                    + "\n - 商品类型: " + options.productType);

            try {
                // 使用异步查询历史购买记录 API
                JSONObject finalResult = new JSONObject();

                // A new client is built on every call, independent of mGooglePay. The activity
                // serves as its Context, and its purchase-update listener deliberately does
                // nothing because only history is read.
                BillingClient billingClient = BillingClient.newBuilder(act)
                        .enablePendingPurchases()
                        .setListener((billingResult, purchases) -> {
                            // 这里处理购买更新，对于历史订单查询可能不需要
                        })
                        .build();

                // Connection is asynchronous, so every result of this method is delivered from the
                // listener callbacks below, not before the method returns.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        BillingLogger.e("Google Billing服务连接断开", null);
                        // Reported as code -1, which is SERVICE_DISCONNECTED in Play Billing
                        // numbering.
                        callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(-1)));
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // 连接成功，查询历史购买记录
                            BillingLogger.d("Google Billing服务连接成功，开始查询订单");
                            BillingLogger.d("开始查询历史订单记录");
                            // The product type from the options, such as inapp or subs, selects
                            // which history is returned.
                            billingClient.queryPurchaseHistoryAsync(
                                    QueryPurchaseHistoryParams.newBuilder()
                                            .setProductType(options.productType)
                                            .build(),
                                    (historyBillingResult, purchaseHistoryRecords) -> {
                                        try {
                                            // 创建 BillingResult 对象
                                            com.android.billingclient.api.BillingResult convertedBillingResult =
                                                    com.android.billingclient.api.BillingResult.newBuilder()
                                                            .setResponseCode(BillingClient.BillingResponseCode.OK)
                                                            .setDebugMessage("Success")
                                                            .build();
                                            // 使用新 API 返回的 BillingResult
                                            JSONObject billingResultJson = new JSONObject();
                                            // The response code and message of the history query
                                            // itself are reported, not a fixed OK.
                                            billingResultJson.put("responseCode", historyBillingResult.getResponseCode());
                                            billingResultJson.put("debugMessage", historyBillingResult.getDebugMessage());
                                            finalResult.put("billingResult", billingResultJson);

                                            JSONArray purchasesArray = new JSONArray();
                                            // Records are converted only when the query succeeded
                                            // and returned a list. Otherwise purchases stays an
                                            // empty array.
                                            if (historyBillingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {
                                                BillingLogger.d("历史订单查询成功，找到 " + purchaseHistoryRecords.size() + " 条记录");
                                                // 将 PurchaseHistoryRecord 转换为 JSON
                                                for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                                                    // 获取所有可用字段
                                                    long purchaseTime = record.getPurchaseTime();
                                                    String originalJson = record.getOriginalJson();
                                                    List<String> products = record.getProducts();
                                                    String purchaseToken = record.getPurchaseToken();
                                                    String developerPayload = record.getDeveloperPayload();
                                                    String signature = record.getSignature();
                                                    ArrayList<String> skus = record.getSkus();
                                                    // 详细记录每条历史订单记录
                                                    BillingLogger.d("历史订单详情:"
                                                            + "\n - 购买时间: " + purchaseTime + " (" + new Date(purchaseTime) + ")"
                                                            + "\n - 购买令牌: " + purchaseToken
                                                            + "\n - 开发者载荷: " + (developerPayload != null ? developerPayload : "无")
                                                            + "\n - 签名: " + (signature != null ? signature : "无")
                                                    );

                                                    // 记录完整的商品列表
                                                    StringBuilder productsStr = new StringBuilder();
                                                    // Joins product ids with ", " for the log only. For
                                                    // example, [a, b] logs as "a, b". The JSON below
                                                    // keeps them as an array.
                                                    if (products != null && !products.isEmpty()) {
                                                        for (String product : products) {
                                                            if (productsStr.length() > 0) {
                                                                productsStr.append(", ");
                                                            }
                                                            productsStr.append(product);
                                                        }
                                                        BillingLogger.d(" - 商品列表(products): " + productsStr.toString());
                                                    } else {
                                                        BillingLogger.d(" - 商品列表(products): 空");
                                                    }
                                                    StringBuilder skusStr = new StringBuilder();
                                                    // The same join for the sku list, again for logging
                                                    // only.
                                                    if (skus != null && !skus.isEmpty()) {
                                                        for (String sku : skus) {
                                                            if (skusStr.length() > 0) {
                                                                skusStr.append(", ");
                                                            }
                                                            skusStr.append(sku);
                                                        }
                                                        BillingLogger.d(" - SKU列表(已废弃): " + skusStr.toString());
                                                    } else {
                                                        BillingLogger.d(" - SKU列表(已废弃): 空");
                                                    }

                                                    // 记录完整的原始JSON
                                                    BillingLogger.d(" - 原始JSON: " + originalJson);

                                                    // One JSON object per history record. purchaseTime
                                                    // is epoch milliseconds, and purchaseTimeFormatted
                                                    // is the same instant rendered by Date.toString in
                                                    // the device's default time zone.
                                                    JSONObject purchaseJson = new JSONObject();
                                                    purchaseJson.put("purchaseTime", purchaseTime);
                                                    purchaseJson.put("purchaseTimeFormatted", new Date(purchaseTime).toString());
                                                    purchaseJson.put("purchaseToken", purchaseToken);
                                                    // A null payload or signature is stored as an empty
                                                    // string, so these keys are always present as
                                                    // strings.
                                                    purchaseJson.put("developerPayload", developerPayload != null ? developerPayload : "");
                                                    purchaseJson.put("signature", signature != null ? signature : "");
                                                    purchaseJson.put("originalJson", originalJson);

                                                    // 添加 products 列表
                                                    JSONArray productsArray = new JSONArray();
                                                    // A null products list still yields an empty array
                                                    // under products.
                                                    if (products != null) {
                                                        for (String product : products) {
                                                            productsArray.put(product);
                                                        }
                                                    }
                                                    purchaseJson.put("products", productsArray);
                                                    // 添加 skus 列表
                                                    JSONArray skusArray = new JSONArray();
                                                    // A null sku list also yields an empty array, so
                                                    // both keys are always present.
                                                    if (skus != null) {
                                                        for (String sku : skus) {
                                                            skusArray.put(sku);
                                                        }
                                                    }
                                                    purchaseJson.put("skus", skusArray);
                                                    purchasesArray.put(purchaseJson);
                                                }
                                            } else {
                                                BillingLogger.d("历史订单查询失败或无记录:"
                                                        + "\n - 响应代码: " + historyBillingResult.getResponseCode()
                                                        + "\n - 响应消息: " + historyBillingResult.getDebugMessage());
                                            }
                                            // The purchases key is written even when no records
                                            // were converted, so callers can always read it.
                                            finalResult.put("purchases", purchasesArray);
                                            BillingLogger.d("历史订单查询完成，总共找到 " + purchasesArray.length() + " 个订单");
                                            // 返回最终结果
                                            Plugin_pay.Result_queryPurchasesAsync res = new Plugin_pay.Result_queryPurchasesAsync(finalResult);
                                            // The client is closed after the result is delivered.
                                            // Each call's connection lives only for one history
                                            // query.
                                            callback.success(res);
                                            billingClient.endConnection();
                                        } catch (Exception e) {
                                            BillingLogger.e("处理历史订单结果时发生错误", e);
                                            // A JSON or record-processing error becomes a generic
                                            // ERROR (code 6) failure, and the connection is still
                                            // closed.
                                            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(6)));
                                            // 关闭连接
                                            billingClient.endConnection();
                                        }
                                    });
                        } else {
                            BillingLogger.e("Google Billing服务连接失败: " + billingResult.getDebugMessage(), null);
                            // 如果连接失败，尝试使用原有的方式
                            fallbackToOriginalMethod(act, options, callback, finalResult);
                        }
                    }
                });

            } catch (Exception e) {
                BillingLogger.e("查询订单时发生错误", e);
                // Reached when building the client or starting its connection throws
                // synchronously. There is no partial result, so null is passed.
                fallbackToOriginalMethod(act, options, callback, null);
            }
        } else {
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(6)));
        }
    }

    // 备用方法：使用原有的方式查询订单
    private void fallbackToOriginalMethod(Activity act, final Plugin_pay.Opt_queryPurchasesAsync options,
                                          Callback<Plugin_pay.Result_queryPurchasesAsync> callback,
                                          JSONObject finalResult) {
        // Reads current purchases through the manager and builds the same JSON shape as the
        // history path. The fields differ, adding sku, state, orderId, package name,
        // acknowledgement and renewal flags.
        try {
            BillingLogger.d("尝试使用原有方式查询订单");

            // A null result comes from the outer catch in queryPurchasesAsync. A fresh object is
            // created so both entry points build on one.
            if (finalResult == null) {
                finalResult = new JSONObject();
            }

            // 查询所有订单
            JSONObject finalResult1 = finalResult;
            // finalResult1 is an unmodified copy because finalResult is reassigned above, and a
            // Java lambda can only capture effectively final locals.
            mGooglePay.queryAllPurchases(allPurchases -> {
                try {
                    // 创建 BillingResult 对象
                    com.android.billingclient.api.BillingResult convertedBillingResult =
                            com.android.billingclient.api.BillingResult.newBuilder()
                                    .setResponseCode(BillingClient.BillingResponseCode.OK)
                                    .setDebugMessage("Success")
                                    .build();
                    // 使用转换后的 BillingResult
                    JSONObject billingResultJson = new JSONObject();
                    // The manager callback carries no BillingResult, so this path always reports
                    // OK with the message Success.
                    billingResultJson.put("responseCode", convertedBillingResult.getResponseCode());
                    billingResultJson.put("debugMessage", convertedBillingResult.getDebugMessage());
                    finalResult1.put("billingResult", billingResultJson);

                    JSONArray purchasesArray = new JSONArray();
                    // A null purchase list gives an empty purchases array rather than a failure.
                    if (allPurchases != null) {
                        for (PurchaseBean purchase : allPurchases) {
                            JSONObject purchaseJson = new JSONObject();
                            purchaseJson.put("sku", purchase.getSku());
                            purchaseJson.put("purchaseToken", purchase.getPurchaseToken());
                            purchaseJson.put("purchaseState", purchase.getPurchaseState());
                            purchaseJson.put("purchaseTime", purchase.getPurchaseTime());
                            purchaseJson.put("orderId", purchase.getOrderId());
                            purchaseJson.put("packageName", purchase.getPackageName());
                            purchaseJson.put("acknowledged", purchase.isAcknowledged());
                            purchaseJson.put("autoRenewing", purchase.isAutoRenewing());
                            purchaseJson.put("productType", purchase.getProductType());
                            purchaseJson.put("signature", purchase.getSignature());
                            purchaseJson.put("originalJson", purchase.getOriginalJson());
                            purchasesArray.put(purchaseJson);
                        }
                    }
                    // The array is stored before the subscription query. Later additions still
                    // show up because the JSON object holds this same array instance.
                    finalResult1.put("purchases", purchasesArray);

                    // 如果查询的是内购，需要同时查询订阅
                    if ("inapp".equals(options.productType)) {
                        // Querying inapp also queries subs, merging both into one array. For
                        // example, 2 in-app and 1 subscription purchase give a purchases array of
                        // length 3. Any other type is queried alone.
                        mGooglePay.queryAllPurchases(allSubPurchases -> {
                            try {
                                if (allSubPurchases != null) {
                                    for (PurchaseBean purchase : allSubPurchases) {
                                        JSONObject purchaseJson = new JSONObject();
                                        purchaseJson.put("sku", purchase.getSku());
                                        purchaseJson.put("purchaseToken", purchase.getPurchaseToken());
                                        purchaseJson.put("purchaseState", purchase.getPurchaseState());
                                        purchaseJson.put("purchaseTime", purchase.getPurchaseTime());
                                        purchaseJson.put("orderId", purchase.getOrderId());
                                        purchaseJson.put("packageName", purchase.getPackageName());
                                        purchaseJson.put("acknowledged", purchase.isAcknowledged());
                                        purchaseJson.put("autoRenewing", purchase.isAutoRenewing());
                                        purchaseJson.put("productType", purchase.getProductType());
                                        purchaseJson.put("signature", purchase.getSignature());
                                        purchaseJson.put("originalJson", purchase.getOriginalJson());
                                        purchasesArray.put(purchaseJson);
                                    }
                                }
                                BillingLogger.d("所有订单类型查询完成，总共找到 " + purchasesArray.length() + " 个订单");
                                // 返回最终结果
                                Plugin_pay.Result_queryPurchasesAsync res = new Plugin_pay.Result_queryPurchasesAsync(finalResult1);
                                callback.success(res);
                            } catch (Exception e) {
                                // An error while adding subscriptions still reports success,
                                // carrying whatever was already added to the array.
                                BillingLogger.e("处理订阅订单结果时发生错误", e);
                                Plugin_pay.Result_queryPurchasesAsync res = new Plugin_pay.Result_queryPurchasesAsync(finalResult1);
                                callback.success(res);
                            }
                        }, "subs");
                    } else {
                        BillingLogger.d("订单查询完成，总共找到 " + purchasesArray.length() + " 个订单");
                        // 返回最终结果
                        Plugin_pay.Result_queryPurchasesAsync res = new Plugin_pay.Result_queryPurchasesAsync(finalResult1);
                        callback.success(res);
                    }
                } catch (Exception e) {
                    // Only a failure while building the first part of the result becomes a code 6
                    // failure.
                    BillingLogger.e("创建JSON结果时发生错误", e);
                    callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(6)));
                }
            }, options.productType);
        } catch (Exception e) {
            // Catches synchronous throws from queryAllPurchases itself, again reported as the
            // generic ERROR code.
            BillingLogger.e("备选方法查询订单时发生错误", e);
            callback.fail(new Msg_pay(getSubMsgCodeByOriginCode(6)));
        }
    }

    /**
     * Always reports success with 1, whether or not a manager existed to release.
     */
    public void destroy(Activity act, Plugin_pay.Opt_destroy options, Callback<Plugin_pay.Result_destroy> callback) {
        if (mGooglePay != null) {
            mGooglePay.destroy();
        }
        callback.success(new Plugin_pay.Result_destroy(1));
    }
}

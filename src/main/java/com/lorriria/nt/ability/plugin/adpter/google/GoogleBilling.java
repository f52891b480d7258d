/*
 * Wraps the Play Billing client for the app: it connects the client, checks readiness, looks up
 * product details, launches one-time, new-subscription or plan-change purchase flows, and consumes
 * or acknowledges finished purchases. initialize must run first, since it stores the Context and
 * builds the BillingClient that the billing methods use. checkBillReady gates most entry points on
 * the Play Store being installed and the client being ready. Purchase outcomes and flow-launch
 * failures are reported through the PurchasesUpdatedListener set by setPurchasesUpdatedListener,
 * while consume and acknowledge answers both go to the ConsumeResponseListener. queryAllPurchases
 * gathers one PurchaseBean per purchased item from asynchronous detail lookups before answering
 * its callback.
 */
package com.lorriria.nt.ability.plugin.adpter.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself with the client as purchase listener and as consume and acknowledge listener,
 * then logs each of those results and forwards it to the external listeners held in the fields
 * below.
 */
public class GoogleBilling implements PurchasesUpdatedListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    private static final String TAG = "GoogleBilling";
    /**
     * Set by initialize; checkBillReady passes it to the Play Store install check.
     */
    private Context mContext;
    /**
     * Built in initialize; consumeAsync, isFeatureSupported and destroy use it without a null
     * check, so they need initialize to have run.
     */
    private BillingClient mBillingClient;
    /**
     * Receives the client's purchase updates, unchanged, plus the failures this class builds
     * itself while preparing or launching a flow, each of those with an empty purchase list.
     */
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Receives both consume answers and acknowledge answers; for an acknowledgement the token
     * passed along is ackPurchaseToken.
     */
    private ConsumeResponseListener mConsumeResponseListener;
    /**
     * Play Store package name, checked by isInstallGoogleStore and opened by
     * openGoogleStoreSetting.
     */
    private static final String GOOGLE_PACKET_NAME = "com.android.vending";
    /**
     * Response codes set by checkBillReady on a synthetic BillingResult when the client is not
     * ready or the store is missing; callers compare getResponseCode against them like any library
     * code.
     */
    private static final int SELF_DEFINE_ERROR_NOT_READY = 10000;
    private static final int SELF_DEFINE_ERROR_NOT_INSTALL = 10001;
    /**
     * Holds the token of the most recent acknowledge request, because the acknowledge callback
     * carries only a BillingResult; each new request overwrites it.
     */
    private String ackPurchaseToken;

    /**
     * Set this before launching flows; failures found while it is null are only logged.
     */
    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public void setConsumeResponseListener(ConsumeResponseListener consumeRespListener) {
        mConsumeResponseListener = consumeRespListener;
    }

    /**
     * Builds the client with pending purchases enabled and this object as purchase listener, then
     * starts the connection. The callback, which may be null, gets either the setup result, with
     * any code, or a disconnect notice.
     */
    public void initialize(Context context, InitializeCallback initializeCallback) {
        BillingLogger.d("========== 开始初始化Google Billing ==========");
        mContext = context;
        // setListener(this) routes each purchase update through onPurchasesUpdated below, which
        // logs and forwards it.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // startConnection returns at once; calls made before setup finishes fail checkBillReady
        // with the not-ready code.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BillingLogger.d("Billing初始化完成:\n" +
                        " - 响应代码: " + billingResult.getResponseCode() + "\n" +
                        " - 响应消息: " + billingResult.getDebugMessage());
                if (initializeCallback != null) {
                    initializeCallback.onResult(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens in this class; later calls fail checkBillReady until a
                // connection is made again.
                BillingLogger.e("Billing服务连接断开", null);
                if (initializeCallback != null) {
                    initializeCallback.onBillingServiceDisconnected();
                }
            }
        });
    }

    /**
     * Fetches owned purchases of one product type, looks up details for each PURCHASED one and
     * answers with PurchaseBeans; purchases in other states are skipped. Example: three purchases,
     * two PURCHASED and one PENDING, give expectedCount 2, so two detail queries start and the
     * callback fires after the second answer with two beans. When readiness fails or no purchase
     * is PURCHASED, the callback gets the empty list at once.
     */
    public void queryAllPurchases(QueryPurchaseCallback queryPurchaseCallback, String productType, boolean shouldShowTips) {
        BillingLogger.d("========== 开始查询所有订单 ==========");
        BillingLogger.d("查询参数:\n" +
                " - 商品类型: " + productType + "\n" +
                " - 是否显示提示: " + shouldShowTips);

        // Shared by the detail callbacks below; the caller receives this same list object.
        ArrayList<PurchaseBean> dataList = new ArrayList<>();
        // shouldShowTips only reaches checkBillReady, whose result does not depend on it.
        BillingResult billingResult = checkBillReady(shouldShowTips);
        if (isBillResultSuccess(billingResult)) {
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                    .setProductType(productType)
                    .build();

            mBillingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                    BillingLogger.d("查询订单响应:\n" +
                            " - 响应代码: " + billingResult.getResponseCode() + "\n" +
                            " - 响应消息: " + billingResult.getDebugMessage() + "\n" +
                            " - 订单数量: " + list.size());

                    // Only PURCHASED purchases become beans, so only they are waited for.
                    int purchasedCount = 0;
                    if (list != null) {
                        for (Purchase purchase : list) {
                            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                purchasedCount++;
                            }
                        }
                    }
                    // Copied into a final local so the detail callbacks created in the loop can
                    // read it.
                    final int expectedCount = purchasedCount;
                    if (expectedCount > 0) {
                        // Walks the full list again, but only PURCHASED entries start a lookup,
                        // matching the count taken above.
                        for (Purchase purchase : list) {
                            BillingLogger.d("处理订单:\n" +
                                    " - SKU: " + getSku(purchase) + "\n" +
                                    " - 状态: " + getPurchaseStateDesc(purchase.getPurchaseState()));

                            if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
                                String varSkuId = getSku(purchase);
                                // Each lookup runs checkBillReady again; if that fails,
                                // querySkuDetailsAsync answers at once with an empty list, so the
                                // bean is still added, just without price data.
                                GoogleBilling.this.querySkuDetailsAsync(varSkuId, productType, new ProductDetailsResponseListener() {
                                    public void onProductDetailsResponse(@NonNull BillingResult billingResult2, @Nullable List<ProductDetails> productDetails1s) {
                                        // Stays null when the response has no entry;
                                        // billPurchaseToBean accepts null details.
                                        ProductDetails productDetails1 = null;
                                        if (productDetails1s != null && productDetails1s.size() > 0) {
                                            productDetails1 = productDetails1s.get(0);
                                            BillingLogger.d("获取到商品详情:\n" +
                                                    " - 商品ID: " + productDetails1.getProductId() + "\n" +
                                                    " - 标题: " + productDetails1.getTitle());
                                        } else {
                                            BillingLogger.w("未找到商品详情 - SKU: " + getSku(purchase));
                                        }
                                        // A bean is still added when no details were found, just
                                        // without currency, amount and title. This way a failed
                                        // detail lookup still counts toward expectedCount.
                                        dataList.add(billPurchaseToBean(purchase, productDetails1));
                                        // Each PURCHASED purchase adds exactly one bean once its
                                        // detail query answers. Beans are added in the order the
                                        // answers arrive, not the order of list. The callback
                                        // fires when the bean count reaches expectedCount.
                                        if ((dataList.size() == expectedCount) && queryPurchaseCallback != null) {
                                            queryPurchaseCallback.onResult(dataList);
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        BillingLogger.i("未查询到订单");
                        // A list with no PURCHASED purchase still answers with the empty dataList,
                        // so the caller gets exactly one callback.
                        queryPurchaseCallback.onResult(dataList);
                    }
                }
            });
        } else {
            BillingLogger.e("Billing环境检查失败", null);
            // The caller receives the empty list; the failed readiness result itself is only
            // logged.
            queryPurchaseCallback.onResult(dataList);
        }
    }

    /**
     * Queries purchases and passes each PURCHASED bean to consumeCallback; consuming or
     * acknowledging is left to that callback, for instance through consumeAsync.
     */
    public BillingResult consumeAllAsync(final ConsumeCallback consumeCallback, String productType, boolean shouldShowTips) {
        queryAllPurchases(purchaseBeans -> {
            for (PurchaseBean bean : purchaseBeans) {
                // queryAllPurchases builds beans only from PURCHASED purchases and copies their
                // state, so this check passes for every bean it delivers.
                if (bean.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (consumeCallback != null) {
                        consumeCallback.onResult(bean);
                    }
                }
            }
        }, productType, shouldShowTips);
        // Computed after the query was started, so it reflects readiness at this moment, not the
        // outcome of the query.
        return checkBillReady(false);
    }

    /**
     * Looks up one product of the given type and answers the listener in both branches: with the
     * library's result and list, or with a fresh readiness result and an empty list.
     */
    public void querySkuDetailsAsync(String varSkuId, final String productType, final ProductDetailsResponseListener productDetailsResponseListener) {
        BillingLogger.d("========== 开始查询商品详情 ==========");
        BillingLogger.d("查询参数:\n - SKU: " + varSkuId + "\n - 商品类型: " + productType);

        BillingResult billingResult = this.checkBillReady(true);
        // An empty id skips the request even with a ready client; the else branch then answers OK
        // with an empty list, because checkBillReady itself succeeds.
        if (isBillResultSuccess(billingResult) && !TextUtils.isEmpty(varSkuId)) {
            // One-element product list; the response can still hold zero entries if the id and
            // type match no configured product.
            final QueryProductDetailsParams detailsParams = QueryProductDetailsParams.newBuilder().setProductList(
                    ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(varSkuId)
                            .setProductType(productType)
                            .build())).build();

            BillingLogger.d("发起商品详情查询...");
            mBillingClient.queryProductDetailsAsync(detailsParams,
                    (billingResult1, list)  -> {
                        BillingLogger.d("商品详情查询结果:\n" +
                                " - 响应代码: " + billingResult1.getResponseCode() + "\n" +
                                " - 响应消息: " + billingResult1.getDebugMessage() + "\n" +
                                " - 商品数量: " + (list != null ? list.size() : 0));

                        if (list != null && !list.isEmpty()) {
                            for (ProductDetails detail : list) {
                                BillingLogger.d("商品信息:\n" +
                                        " - ID: " + detail.getProductId() + "\n" +
                                        " - 类型: " + detail.getProductType() + "\n" +
                                        " - 标题: " + detail.getTitle() + "\n" +
                                        " - 描述: " + detail.getDescription());

                                // Offer details exist only for subscriptions; for one-time
                                // products this is null and nothing extra is logged.
                                if (detail.getSubscriptionOfferDetails() != null) {
                                    BillingLogger.d("订阅选项数量: " + detail.getSubscriptionOfferDetails().size());
                                    for (int i = 0; i < detail.getSubscriptionOfferDetails().size(); i++) {
                                        ProductDetails.SubscriptionOfferDetails offerDetail = detail.getSubscriptionOfferDetails().get(i);
                                        BillingLogger.d("订阅选项 #" + i + ":\n" +
                                                " - Token: " + offerDetail.getOfferToken() + "\n" +
                                                " - 标签: " + offerDetail.getOfferId());
                                    }
                                }
                            }
                        }
                        // Passes the list through unchanged, which may be null or empty.
                        productDetailsResponseListener.onProductDetailsResponse(billingResult1, list);
                    });
        } else {
            BillingLogger.e("查询条件检查失败", null);
            productDetailsResponseListener.onProductDetailsResponse(checkBillReady(true), new ArrayList<>());
        }
    }

    public void querySkuDetailsAndPurchaseAsync(Activity activity, String varSkuId, String productType, final String mButtonTitle, final String orderId, String profileId) {
        BillingLogger.d("========== 开始查询商品详情并启动购买流程 ==========");
        BillingLogger.d("查询参数:\n" +
                " - 商品ID: " + varSkuId + "\n" +
                " - 商品类型: " + productType + "\n" +
                " - 选择标题: " + mButtonTitle + "\n" +
                " - 订单ID: " + orderId);

        BillingResult billingResult = checkBillReady(true);
        if (isBillResultSuccess(billingResult)) {
            // querySkuDetailsAsync checks readiness again; a failure there arrives in this
            // callback as a non-OK result and is reported in the else branch.
            querySkuDetailsAsync(varSkuId, productType, (billingResult1, list) -> {
                if (isBillResultSuccess(billingResult1) && list != null && !list.isEmpty()) {
                    // Only the first returned product is used; with one requested id there is at
                    // most one match.
                    ProductDetails productDetails = list.get(0);
                    BillingLogger.i("成功查询到商品: " + productDetails.getProductId());

                    if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
                        BillingLogger.d("检测到订阅商品，检查是否有活跃订阅");
                        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build();

                        // A PURCHASED subscription of the app counts as the current one whatever
                        // its product id, so buying a different subscription product also goes
                        // through the replacement flow.
                        mBillingClient.queryPurchasesAsync(queryParams, (result, purchases) -> {
                            BillingLogger.d("查询当前订阅结果:\n" +
                                    " - 响应代码: " + result.getResponseCode() + "\n" +
                                    " - 响应消息: " + result.getDebugMessage() + "\n" +
                                    " - 订阅数量: " + (purchases != null ? purchases.size() : 0));

                            // Stays null when the query fails, so a failed lookup leads to a fresh
                            // subscription flow rather than a replacement.
                            Purchase currentPurchase = null;
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The first PURCHASED entry wins; later ones are not examined.
                                for (Purchase purchase : purchases) {
                                    BillingLogger.d("检查订阅:\n" +
                                            " - SKU: " + getSku(purchase) + "\n" +
                                            " - 状态: " + getPurchaseStateDesc(purchase.getPurchaseState()) + "\n" +
                                            " - 订单ID: " + purchase.getOrderId() + "\n" +
                                            " - 购买令牌: " + purchase.getPurchaseToken());

                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        currentPurchase = purchase;
                                        BillingLogger.i("找到活跃订阅 - SKU: " + getSku(purchase));
                                        break;
                                    }
                                }
                            }

                            // A subscription launch needs an offer token, so a product without
                            // offers is reported as ITEM_UNAVAILABLE instead of launched.
                            if (productDetails.getSubscriptionOfferDetails() != null &&
                                    !productDetails.getSubscriptionOfferDetails().isEmpty()) {
                                BillingLogger.d("商品有 " + productDetails.getSubscriptionOfferDetails().size() + " 个订阅选项");

                                // 详细记录所有订阅选项
                                for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
                                    ProductDetails.SubscriptionOfferDetails offer = productDetails.getSubscriptionOfferDetails().get(i);
                                    BillingLogger.d("订阅选项 #" + i + ":\n" +
                                            " - 基础计划ID: " + offer.getBasePlanId() + "\n" +
                                            " - Token: " + offer.getOfferToken());

                                    // 记录价格阶段
                                    if (offer.getPricingPhases() != null && !offer.getPricingPhases().getPricingPhaseList().isEmpty()) {
                                        for (int j = 0; j < offer.getPricingPhases().getPricingPhaseList().size(); j++) {
                                            ProductDetails.PricingPhase phase = offer.getPricingPhases().getPricingPhaseList().get(j);
                                            BillingLogger.d("  价格阶段 #" + j + ":\n" +
                                                    "   - 价格: " + phase.getFormattedPrice() + "\n" +
                                                    "   - 周期: " + phase.getBillingPeriod());
                                        }
                                    }
                                }

                                // Example: offers with base plans weekly and monthly and title
                                // MONTHLY give index 1; title yearly matches nothing and gives 0,
                                // the first offer.
                                int offerIndexToUse = findSubscriptionOfferIndexByTitle(productDetails, mButtonTitle);
                                BillingLogger.i("根据标题 '" + mButtonTitle + "' 找到的匹配索引: " + offerIndexToUse);

                                if (currentPurchase != null) {
                                    BillingLogger.i("执行升级/降级流程 - 当前SKU: " + getSku(currentPurchase) + " -> 目标基础计划ID: " +
                                            (offerIndexToUse >= 0 ? productDetails.getSubscriptionOfferDetails().get(offerIndexToUse).getBasePlanId() : "未知"));
                                    launchUpgradeOrDowngradeFlow(activity, productDetails, offerIndexToUse, orderId, profileId, currentPurchase);
                                } else {
                                    BillingLogger.i("执行普通订阅流程");
                                    launchNormalSubscriptionFlow(activity, productDetails, offerIndexToUse, orderId, profileId);
                                }
                            } else {
                                BillingLogger.e("商品没有可用的订阅选项", null);
                                if (mPurchasesUpdatedListener != null) {
                                    mPurchasesUpdatedListener.onPurchasesUpdated(
                                            createBillResult(BillingResponseCode.ITEM_UNAVAILABLE, "商品没有可用的订阅选项"),
                                            new ArrayList<>());
                                }
                            }
                        });
                    } else {
                        BillingLogger.i("执行普通商品购买流程");
                        // Non-subscription products skip the owned-subscription check.
                        launchNormalPurchaseFlow(activity, productDetails, orderId, profileId);
                    }
                } else {
                    BillingLogger.e("查询商品失败: " + billingResult1.getResponseCode() + " - " + billingResult1.getDebugMessage(), null);
                    if (mPurchasesUpdatedListener != null) {
                        mPurchasesUpdatedListener.onPurchasesUpdated(billingResult1, new ArrayList<>());
                    }
                }
            });
        } else {
            BillingLogger.e("支付环境检查失败: " + billingResult.getDebugMessage(), null);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, new ArrayList<>());
            }
        }
    }
    /**
     * Returns the index of the first offer whose base plan id equals title ignoring case. A null
     * product, no offers, an empty title or no match all give 0; the launch methods still compare
     * the index with the offer list size, which catches 0 on an empty list.
     */
    private int findSubscriptionOfferIndexByTitle(ProductDetails productDetails, String title) {
        if (productDetails == null ||
                productDetails.getSubscriptionOfferDetails() == null ||
                productDetails.getSubscriptionOfferDetails().isEmpty() ||
                TextUtils.isEmpty(title)) {
            return 0; // 默认第一个选项
        }

        BillingLogger.d("开始根据标题查找订阅选项: " + title);

        // Several offers can share one base plan id, such as a base plan and a special offer on
        // it; the first in the library's order is taken.
        for (int i = 0; i < productDetails.getSubscriptionOfferDetails().size(); i++) {
            ProductDetails.SubscriptionOfferDetails offerDetails =
                    productDetails.getSubscriptionOfferDetails().get(i);

            // 仅检查基础计划ID是否完全匹配
            if (offerDetails.getBasePlanId() != null &&
                    offerDetails.getBasePlanId().equalsIgnoreCase(title)) {
                BillingLogger.i("找到基础计划ID完全匹配: " + offerDetails.getBasePlanId());
                return i;
            }
        }

        BillingLogger.w("未找到匹配的订阅选项，使用默认索引0");
        return 0; // 默认选择第一个选项
    }

    /**
     * 判断两个产品ID是否匹配
     * 会处理可能的格式差异
     */
    private boolean isProductIdMatch(String productId, String skuId) {
        // Null on either side gives false. Otherwise three tests run in turn: equal after
        // normalizing, one containing the other, and containment after removing the period words.
        // Example: plus-monthly2 and Plus_Weekly normalize to plusmonthly2 and plusweekly, neither
        // contains the other, but stripped they become plus2 and plus, and plus2 contains plus, so
        // they match.
        if (productId == null || skuId == null) return false;

        // 标准化处理
        String normalizedProductId = normalizeSkuForComparison(productId);
        String normalizedSkuId = normalizeSkuForComparison(skuId);

        // 直接比较标准化后的ID
        if (normalizedProductId.equals(normalizedSkuId)) {
            return true;
        }

        // 检查包含关系
        if (normalizedProductId.contains(normalizedSkuId) || normalizedSkuId.contains(normalizedProductId)) {
            return true;
        }

        // 去掉周期关键词后进行比较
        String keywordProduct = normalizedProductId.replaceAll("weekly|monthly|quarterly", "");
        String keywordSku = normalizedSkuId.replaceAll("weekly|monthly|quarterly", "");

        // An id made only of a period word becomes empty, and every string contains the empty
        // string, so empty results are excluded before the containment test.
        return !keywordProduct.isEmpty() && !keywordSku.isEmpty() &&
                (keywordProduct.contains(keywordSku) || keywordSku.contains(keywordProduct));
    }

    /**
     * 查找匹配的订阅选项
     */
    private ProductDetails.SubscriptionOfferDetails findMatchingSubscriptionOffer(ProductDetails productDetails, String skuId) {
        // Picks an offer for a target sku by testing each offer in turn for an exact normalized
        // base plan id, then a shared period keyword in the base plan id, then a pricing phase
        // whose billing period matches the keyword. Each offer runs all three tests before the
        // next is tried, so an earlier offer matching by period beats a later exact match. No
        // match returns the first offer.
        if (productDetails.getSubscriptionOfferDetails() == null || productDetails.getSubscriptionOfferDetails().isEmpty()) {
            return null;
        }

        // 标准化目标SKU
        String normalizedTargetSku = normalizeSkuForComparison(skuId);
        BillingLogger.d("查找匹配的订阅选项 - 目标SKU: " + normalizedTargetSku);

        // 关键词识别
        boolean isWeekly = normalizedTargetSku.contains("weekly");
        boolean isMonthly = normalizedTargetSku.contains("monthly");
        boolean isQuarterly = normalizedTargetSku.contains("quarterly");

        // 1. 首先尝试精确匹配基础计划ID
        for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
            BillingLogger.d("检查订阅选项: " + offer.getBasePlanId());

            // 直接检查基础计划ID
            if (offer.getBasePlanId() != null) {
                String normalizedBasePlan = normalizeSkuForComparison(offer.getBasePlanId());

                // 完全匹配
                if (normalizedBasePlan.equals(normalizedTargetSku)) {
                    BillingLogger.i("找到完全匹配的基础计划ID: " + offer.getBasePlanId());
                    return offer;
                }

                // 关键词匹配
                boolean basePlanIsWeekly = normalizedBasePlan.contains("weekly");
                boolean basePlanIsMonthly = normalizedBasePlan.contains("monthly");
                boolean basePlanIsQuarterly = normalizedBasePlan.contains("quarterly");

                if ((isWeekly && basePlanIsWeekly) ||
                        (isMonthly && basePlanIsMonthly) ||
                        (isQuarterly && basePlanIsQuarterly)) {
                    BillingLogger.i("找到周期匹配的基础计划ID: " + offer.getBasePlanId());
                    return offer;
                }
            }

            // 2. 通过价格阶段判断周期
            if (offer.getPricingPhases() != null && !offer.getPricingPhases().getPricingPhaseList().isEmpty()) {
                for (ProductDetails.PricingPhase phase : offer.getPricingPhases().getPricingPhaseList()) {
                    String period = phase.getBillingPeriod();
                    if ((isWeekly && "P1W".equals(period)) ||
                            (isMonthly && "P1M".equals(period)) ||
                            (isQuarterly && "P3M".equals(period))) {
                        BillingLogger.i("找到账单周期匹配的选项: " + offer.getBasePlanId() + ", 周期: " + period);
                        return offer;
                    }
                }
            }
        }

        // 3. 如果找不到匹配项，使用第一个选项
        if (!productDetails.getSubscriptionOfferDetails().isEmpty()) {
            ProductDetails.SubscriptionOfferDetails defaultOffer = productDetails.getSubscriptionOfferDetails().get(0);
            BillingLogger.i("未找到匹配的选项，使用第一个选项: " + defaultOffer.getBasePlanId());
            return defaultOffer;
        }

        return null;
    }

    /**
     * 启动升级/降级流程
     */
    private void launchUpgradeOrDowngradeFlow(Activity activity, ProductDetails productDetails, int offerIndex, String orderId, String profileId, Purchase currentPurchase) {
        // Replaces the subscription behind currentPurchase with the offer at offerIndex by passing
        // the old purchase token. A successful launch reports nothing here, since the outcome
        // arrives later through onPurchasesUpdated; launch errors and exceptions go to
        // mPurchasesUpdatedListener with an empty list.
        BillingLogger.d("========== 开始执行订阅升级/降级流程 ==========");
        BillingLogger.d("当前订阅信息:\n" +
                " - SKU: " + getSku(currentPurchase) + "\n" +
                " - 订单ID: " + currentPurchase.getOrderId() + "\n" +
                " - 购买令牌: " + currentPurchase.getPurchaseToken());
        BillingLogger.d("目标订阅信息:\n" +
                " - SKU: " + productDetails.getProductId() + "\n" +
                " - 选择索引: " + offerIndex);

        // Guards the get below: an index at or past the end, including 0 on an empty offer list,
        // reports ITEM_UNAVAILABLE. Negative indexes are not checked, and
        // findSubscriptionOfferIndexByTitle does not return one.
        if (productDetails.getSubscriptionOfferDetails() == null ||
                offerIndex >= productDetails.getSubscriptionOfferDetails().size()) {
            BillingLogger.e("升级/降级失败: 无效的订阅选项", null);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        createBillResult(BillingResponseCode.ITEM_UNAVAILABLE, "无效的订阅选项"),
                        new ArrayList<>());
            }
            return;
        }

        // Builder and launch exceptions are caught so the caller still receives a failure report
        // instead of a thrown exception.
        try {
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(offerIndex);
            String offerToken = offerDetails.getOfferToken();

            BillingLogger.d("使用订阅选项:\n" +
                    " - 索引: " + offerIndex + "\n" +
                    " - 基础计划ID: " + offerDetails.getBasePlanId() + "\n" +
                    " - Token: " + offerToken);

            List<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
            paramsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .build());

            // 升降级替换模式：立即收取全价
            final int REPLACEMENT_MODE = BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE;

            // The old token tells Play which subscription is being replaced; without
            // SubscriptionUpdateParams the purchase would start a separate subscription.
            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams =
                    BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                            .setOldPurchaseToken(currentPurchase.getPurchaseToken())
                            .setSubscriptionReplacementMode(REPLACEMENT_MODE)
                            .build();

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(paramsList)
                    .setObfuscatedAccountId(orderId)
                    .setObfuscatedProfileId(profileId)
                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                    .build();

            BillingLogger.i("启动升级/降级支付流程");
            // launchBillingFlow reports only whether the purchase screen could be shown; the
            // purchase itself comes back through onPurchasesUpdated.
            BillingResult result = mBillingClient.launchBillingFlow(activity, billingFlowParams);

            if (result.getResponseCode() == BillingResponseCode.OK) {
                BillingLogger.i("成功启动升级/降级支付流程");
            } else {
                BillingLogger.e("启动升级/降级支付流程失败: " + result.getResponseCode() + " - " + result.getDebugMessage(), null);
                // 开发者错误时重新发起一次
                if (result.getResponseCode() == BillingResponseCode.DEVELOPER_ERROR) {
                    // The retry rebuilds the same parameters with the same CHARGE_FULL_PRICE mode
                    // and launches once more; the failure is reported only if this second launch
                    // also fails.
                    BillingLogger.w("尝试使用不同的替换模式重新启动升级/降级流程");
                    // 仍使用立即收取全价模式
                    BillingFlowParams.SubscriptionUpdateParams fallbackParams =
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(currentPurchase.getPurchaseToken())
                                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE)
                                    .build();

                    BillingFlowParams fallbackBillingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(paramsList)
                            .setObfuscatedAccountId(orderId)
                            .setObfuscatedProfileId(profileId)
                            .setSubscriptionUpdateParams(fallbackParams)
                            .build();

                    BillingLogger.i("使用" + getReplacementModeDesc(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE) + "模式重新启动升级/降级支付流程");
                    BillingResult fallbackResult = mBillingClient.launchBillingFlow(activity, fallbackBillingFlowParams);

                    if (fallbackResult.getResponseCode() == BillingResponseCode.OK) {
                        BillingLogger.i("使用新模式成功启动升级/降级支付流程");
                    } else {
                        BillingLogger.e("使用新模式启动升级/降级支付流程仍然失败: " +
                                fallbackResult.getResponseCode() + " - " + fallbackResult.getDebugMessage(), null);
                        if (mPurchasesUpdatedListener != null) {
                            mPurchasesUpdatedListener.onPurchasesUpdated(fallbackResult, new ArrayList<>());
                        }
                    }
                } else if (mPurchasesUpdatedListener != null) {
                    // Errors other than DEVELOPER_ERROR are reported without a retry.
                    mPurchasesUpdatedListener.onPurchasesUpdated(result, new ArrayList<>());
                }
            }
        } catch (Exception e) {
            BillingLogger.e("升级/降级流程异常", e);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        createBillResult(BillingResponseCode.ERROR,
                                "升级/降级流程异常: " + e.getMessage()), new ArrayList<>());
            }
        }
    }

    /**
     * 比较SKU对应的订阅周期以确定是升级还是降级
     */
    private boolean isSubscriptionUpgrade(String currentSku, String newSku) {
        // 标准化SKU以进行比较
        String normalizedCurrentSku = normalizeSkuForComparison(currentSku);
        // Decides from period keywords alone, ranking weekly below monthly below quarterly.
        // Example: current monthly and new quarterly gives true; current quarterly and new weekly
        // gives false; equal periods or ids with no keyword fall through to true. An id holding
        // two keywords sets two flags, and the upgrade checks run first, so they win.
        String normalizedNewSku = normalizeSkuForComparison(newSku);

        BillingLogger.d("比较标准化后的SKU - 当前: " + normalizedCurrentSku + ", 目标: " + normalizedNewSku);

        // 从SKU的命名约定中提取周期类型
        boolean currentIsWeekly = normalizedCurrentSku.contains("weekly");
        boolean currentIsMonthly = normalizedCurrentSku.contains("monthly");
        boolean currentIsQuarterly = normalizedCurrentSku.contains("quarterly");

        boolean newIsWeekly = normalizedNewSku.contains("weekly");
        boolean newIsMonthly = normalizedNewSku.contains("monthly");
        boolean newIsQuarterly = normalizedNewSku.contains("quarterly");

        // 降级逻辑 - 从长到短周期为降级（季度→月度→周）
        // 升级逻辑 - 从短到长周期为升级（周→月度→季度）

        // 从周到月/季为升级
        if (currentIsWeekly && (newIsMonthly || newIsQuarterly)) {
            return true;
        }

        // 从月到季为升级
        if (currentIsMonthly && newIsQuarterly) {
            return true;
        }

        // 从长到短周期为降级
        if ((currentIsMonthly || currentIsQuarterly) && newIsWeekly) {
            return false;
        }

        if (currentIsQuarterly && newIsMonthly) {
            return false;
        }

        // 如果两个相同周期或无法确定，默认为升级
        BillingLogger.d("无法通过周期判断升降级，默认为升级");
        return true;
    }
    /**
     * Null becomes the empty string. Otherwise the id is lowercased and everything but a to z and
     * 0 to 9 is stripped, so hyphens, underscores and dots vanish: Plus_Monthly-2 becomes
     * plusmonthly2.
     */
    private String normalizeSkuForComparison(String sku) {
        if (sku == null) return "";
        // 统一小写并移除特殊字符
        return sku.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    /**
     * 启动普通订阅流程
     */
    private void launchNormalSubscriptionFlow(Activity activity, ProductDetails productDetails, int offerIndex, String orderId, String profileId) {
        // Starts a first-time subscription for the offer at offerIndex. Subscription purchases
        // need the offer token in ProductDetailsParams, which is why the index is checked before
        // anything is built. Only launch failures and exceptions are reported here; the purchase
        // itself comes back through onPurchasesUpdated.
        BillingLogger.d("========== 开始执行普通订阅流程 ==========");
        BillingLogger.d("订阅参数:\n" +
                " - 商品ID: " + productDetails.getProductId() + "\n" +
                " - 选择索引: " + offerIndex + "\n" +
                " - 订单ID: " + orderId);

        // Same bounds check as the plan-change path; index 0 on an empty offer list fails here.
        if (productDetails.getSubscriptionOfferDetails() == null ||
                offerIndex >= productDetails.getSubscriptionOfferDetails().size()) {
            BillingLogger.e("订阅失败: 无效的订阅选项", null);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        createBillResult(BillingResponseCode.ITEM_UNAVAILABLE, "Invalid subscription offer"),
                        new ArrayList<>());
            }
            return;
        }

        try {
            ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(offerIndex);
            String offerToken = offerDetails.getOfferToken();

            BillingLogger.d("使用订阅选项:\n" +
                    " - 索引: " + offerIndex + "\n" +
                    " - Token: " + offerToken + "\n" +
                    " - 标签: " + offerDetails.getOfferId());

            // 记录价格阶段信息
            if (offerDetails.getPricingPhases() != null) {
                // Logging only; the phases do not affect which offer is bought.
                List<ProductDetails.PricingPhase> phases = offerDetails.getPricingPhases().getPricingPhaseList();
                for (int i = 0; i < phases.size(); i++) {
                    ProductDetails.PricingPhase phase = phases.get(i);
                    BillingLogger.d("价格阶段 #" + i + ":\n" +
                            " - 价格: " + phase.getFormattedPrice() + "\n" +
                            " - 货币: " + phase.getPriceCurrencyCode() + "\n" +
                            " - 周期: " + phase.getBillingPeriod() + "\n" +
                            " - 周期数: " + phase.getBillingCycleCount() + "\n" +
                            " - 重复计费: " + phase.getRecurrenceMode());
                }
            }

            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(orderId)
                    .setObfuscatedProfileId(profileId)
                    .build();

            BillingLogger.d("启动订阅购买流程...");
            BillingResult result = this.mBillingClient.launchBillingFlow(activity, billingFlowParams);

            BillingLogger.d("订阅购买流程启动结果:\n" +
                    " - 响应代码: " + result.getResponseCode() + "\n" +
                    " - 响应消息: " + result.getDebugMessage());

            // A launch that opens the purchase screen reports nothing here.
            if (result.getResponseCode() != BillingResponseCode.OK) {
                BillingLogger.e("订阅启动失败: " + result.getDebugMessage(), null);
                if (mPurchasesUpdatedListener != null) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(result, new ArrayList<>());
                }
            }
        } catch (Exception e) {
            BillingLogger.e("订阅流程发生异常", e);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        createBillResult(BillingResponseCode.ERROR,
                                "Subscription process failed: " + e.getMessage()), new ArrayList<>());
            }
        }
    }
    /**
     * 启动普通商品购买流程
     */
    private void launchNormalPurchaseFlow(Activity activity, ProductDetails productDetails, String orderId, String profileId) {
        BillingLogger.d("========== 开始执行普通商品购买流程 ==========");
        BillingLogger.d("购买参数:\n" +
                " - 商品ID: " + productDetails.getProductId() + "\n" +
                " - 商品类型: " + productDetails.getProductType() + "\n" +
                " - 订单ID: " + orderId);

        try {
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                    ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(orderId)
                    .setObfuscatedProfileId(profileId)
                    .build();

            BillingLogger.d("启动普通商品购买流程...");
            BillingResult result = this.mBillingClient.launchBillingFlow(activity, billingFlowParams);

            BillingLogger.d("普通商品购买流程启动结果:\n" +
                    " - 响应代码: " + result.getResponseCode() + "\n" +
                    " - 响应消息: " + result.getDebugMessage());

            if (result.getResponseCode() != BillingResponseCode.OK) {
                BillingLogger.e("普通商品购买启动失败: " + result.getDebugMessage(), null);
                if (mPurchasesUpdatedListener != null) {
                    mPurchasesUpdatedListener.onPurchasesUpdated(result, new ArrayList<>());
                }
            }
        } catch (Exception e) {
            BillingLogger.e("普通商品购买流程发生异常", e);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(
                        createBillResult(BillingResponseCode.ERROR,
                                "Purchase process failed: " + e.getMessage()), new ArrayList<>());
            }
        }
    }

    /**
     * Returns a synthetic BillingResult rather than throwing: the not-installed code when the Play
     * Store package is missing, OK with an empty message when the client exists and is ready,
     * otherwise the not-ready code. The install check comes first, so a missing store reports
     * not-installed even if the client was never built. shouldShowTip is not read.
     */
    public BillingResult checkBillReady(boolean shouldShowTip) {
        BillingLogger.d("========== 检查支付环境 ==========");

        if (!this.isInstallGoogleStore(this.mContext)) {
            BillingLogger.e("未安装Google Play商店", null);
            return this.createBillResult(SELF_DEFINE_ERROR_NOT_INSTALL, "google_not_install");
        } else if (this.mBillingClient != null && this.mBillingClient.isReady()) {
            BillingLogger.i("支付环境检查通过");
            return this.createBillResult(BillingResponseCode.OK, "");
        } else {
            BillingLogger.e("Google Billing未就绪", null);
            return this.createBillResult(SELF_DEFINE_ERROR_NOT_READY, "google_is_not_ready");
        }
    }

    /**
     * Lets failures detected here travel through the same listener types as results from the
     * library.
     */
    private BillingResult createBillResult(int code, String errorMsg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(errorMsg).build();
    }

    /**
     * Only OK counts; ITEM_ALREADY_OWNED, USER_CANCELED and the two custom codes all count as
     * failure.
     */
    public static boolean isBillResultSuccess(BillingResult billingResult) {
        return (billingResult.getResponseCode() == BillingResponseCode.OK);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        BillingLogger.d("========== 购买状态更新 ==========");
        BillingLogger.d("更新结果:\n" +
                " - 响应代码: " + billingResult.getResponseCode() + "\n" +
                " - 响应消息: " + billingResult.getDebugMessage() + "\n" +
                " - 购买数量: " + (list != null ? list.size() : 0));

        if (list != null) {
            for (Purchase purchase : list) {
                BillingLogger.d("购买详情:\n" +
                        " - SKU: " + getSku(purchase) + "\n" +
                        " - 订单ID: " + purchase.getOrderId() + "\n" +
                        " - 状态: " + getPurchaseStateDesc(purchase.getPurchaseState()) + "\n" +
                        " - 时间: " + new Date(purchase.getPurchaseTime()) + "\n" +
                        " - 令牌: " + purchase.getPurchaseToken() + "\n" +
                        " - 已确认: " + purchase.isAcknowledged() + "\n" +
                        " - 自动续费: " + purchase.isAutoRenewing() + "\n" +
                        " - 包名: " + purchase.getPackageName());
            }
        }

        if (mPurchasesUpdatedListener != null) {
            mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
        }
    }
    /**
     * Finishes a purchase: INAPP tokens are consumed, which lets the item be bought again, and any
     * other type, including a null type, is acknowledged. Both answers reach
     * mConsumeResponseListener through onConsumeResponse: a consume carries the library's token,
     * an acknowledgement carries ackPurchaseToken. A client that is not ready gets the not-ready
     * code and an empty token at once.
     */
    public void consumeAsync(PurchaseBean bean) {
        BillingLogger.d("========== 开始处理订单 ==========");
        BillingLogger.d("订单信息:\n" +
                " - 商品ID: " + bean.getSku() + "\n" +
                " - 类型: " + bean.getProductType() + "\n" +
                " - 令牌: " + bean.getPurchaseToken());

        // Uses isReady directly instead of checkBillReady, so the Play Store install check is
        // skipped here.
        if (this.mBillingClient.isReady()) {
            String productType = bean.getProductType();
            // Compared against the library's INAPP constant, so the bean's type must hold the
            // library's type strings.
            if (BillingClient.ProductType.INAPP.equals(productType)) {
                BillingLogger.d("执行一次性商品消耗");
                final ConsumeParams.Builder builder = ConsumeParams.newBuilder();
                builder.setPurchaseToken(bean.getPurchaseToken());
                mBillingClient.consumeAsync(builder.build(), GoogleBilling.this);
            } else {
                BillingLogger.d("执行订阅确认");
                final AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(bean.getPurchaseToken());
                // Saved before the request because onAcknowledgePurchaseResponse receives no
                // token.
                this.ackPurchaseToken = bean.getPurchaseToken();
                mBillingClient.acknowledgePurchase(builder.build(), GoogleBilling.this);
            }
        } else {
            BillingLogger.e("Billing Client未就绪", null);
            if (this.mConsumeResponseListener != null) {
                // The empty token marks that no request was sent.
                this.mConsumeResponseListener.onConsumeResponse(this.createBillResult(SELF_DEFINE_ERROR_NOT_READY, "google is not isReady"), "");
            }
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // s is the purchase token of the consumed purchase and is forwarded unchanged.
        BillingLogger.d("========== 消耗结果回调 ==========");
        BillingLogger.d("消耗结果:\n" +
                " - 响应代码: " + billingResult.getResponseCode() + "\n" +
                " - 响应消息: " + billingResult.getDebugMessage() + "\n" +
                " - 购买令牌: " + s);

        if (this.mConsumeResponseListener != null) {
            this.mConsumeResponseListener.onConsumeResponse(billingResult, s);
        }
    }

    /**
     * 订阅确认结果回调，转发给消耗监听
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Reports the token from the most recent acknowledge request, read when this answer
        // arrives.
        BillingLogger.d("========== 确认结果回调 ==========");
        BillingLogger.d("确认结果:\n" +
                " - 响应代码: " + billingResult.getResponseCode() + "\n" +
                " - 响应消息: " + billingResult.getDebugMessage() + "\n" +
                " - 购买令牌: " + this.ackPurchaseToken);

        if (this.mConsumeResponseListener != null) {
            this.mConsumeResponseListener.onConsumeResponse(billingResult, this.ackPurchaseToken);
        }
    }


    public BillingResult isFeatureSupported(String featureType) {
        // Passes a feature constant such as BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE
        // straight to the client; initialize must have run.
        return this.mBillingClient.isFeatureSupported(featureType);
    }

    public void destroy() {
        // The client object is kept after ending the connection, so checkBillReady reports not
        // ready from then on.
        mBillingClient.endConnection();
    }

    public static boolean isInstallGoogleStore(Context context) {
        // Static and context-based, so it works before initialize; checkBillReady calls it with
        // mContext.
        return checkApkExist(context, GOOGLE_PACKET_NAME);
    }

    public static void openGoogleStoreSetting(Activity activity) {
        // Opens the system app-details screen for the Play Store package, where the user can
        // enable it; a failure to start the activity is only printed.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", GOOGLE_PACKET_NAME, null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies the Purchase fields into a PurchaseBean and, when details are given, the price and
     * title. One-time details supply the offer's currency and formatted price; otherwise the first
     * pricing phase of the first subscription offer is used, which for an offer with an
     * introductory phase is that phase. Null details leave currency, amount and name unset.
     */
    public PurchaseBean billPurchaseToBean(Purchase purchase, ProductDetails orderDetail) {
        PurchaseBean bean = new PurchaseBean();
        bean.setOrderId(purchase.getOrderId());
        bean.setAcknowledged(purchase.isAcknowledged());
        bean.setAutoRenewing(purchase.isAutoRenewing());
        bean.setOriginalJson(purchase.getOriginalJson());
        bean.setPackageName(purchase.getPackageName());
        bean.setSignature(purchase.getSignature());
        bean.setPurchaseState(purchase.getPurchaseState());
        bean.setPurchaseTime(purchase.getPurchaseTime());
        bean.setPurchaseToken(purchase.getPurchaseToken());
        bean.setSku(getSku(purchase));
        bean.setHashCode(purchase.hashCode());
        if (orderDetail != null) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = orderDetail.getOneTimePurchaseOfferDetails();
            if (oneTimePurchaseOfferDetails != null) {
                bean.setCurrency(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                // The amount is the display string with currency symbol, not a micros value.
                bean.setOrder_amount(oneTimePurchaseOfferDetails.getFormattedPrice());
            } else {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = orderDetail.getSubscriptionOfferDetails();
                if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() > 0) {
                    ProductDetails.PricingPhases pricingPhases = subscriptionOfferDetails.get(0).getPricingPhases();
                    if (pricingPhases != null) {
                        List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                        if (pricingPhaseList != null && pricingPhaseList.size() > 0) {
                            bean.setCurrency(pricingPhaseList.get(0).getPriceCurrencyCode());
                            bean.setOrder_amount(pricingPhaseList.get(0).getFormattedPrice());
                        }
                    }
                }
            }
            bean.setOrder_name(orderDetail.getTitle());
        }
        bean.setAccountIdentifiers(purchase.getAccountIdentifiers());
        return bean;
    }


    /**
     * A package counts as present when the package manager knows it; GET_UNINSTALLED_PACKAGES also
     * matches packages removed with their data kept. An empty name returns false without a lookup.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * onResult fires once setup finishes, whatever the code, failures included;
     * onBillingServiceDisconnected can come later, after a successful setup.
     */
    public interface InitializeCallback {
        void onResult(BillingResult billingResult);
        void onBillingServiceDisconnected();
    }

    /**
     * Called once per PURCHASED bean from consumeAllAsync.
     */
    public interface ConsumeCallback {
        void onResult(PurchaseBean bean);
    }

    /**
     * Receives the collected beans; an empty list means no PURCHASED purchase or a failed
     * readiness check.
     */
    public interface QueryPurchaseCallback {
        void onResult(List<PurchaseBean> purchaseBeans);
    }

    /**
     * Queries a fixed set of subscription ids in one request, each in its written form and with
     * hyphens turned into underscores, plus one extra underscore id. Example: three ids give six
     * entries and the extra makes seven, the extra being the same as the underscore form of the
     * first. The listener gets the library's result and list, an ERROR result if building the
     * request throws, or the readiness result when not ready.
     */
    public void queryAllSubscriptionProducts(ProductDetailsResponseListener listener) {
        BillingLogger.d("========== 开始查询所有订阅商品 ==========");

        // 先检查环境是否就绪
        BillingResult billingResult = checkBillReady(true);
        if (isBillResultSuccess(billingResult)) {
            try {
                List<QueryProductDetailsParams.Product> products = new ArrayList<>();

                // 要查询的订阅商品ID
                String[] actualProductIds = {
                        "fated-plus-weekly", "fated-plus-monthly2", "fated-plus-quarterly2"
                };

                BillingLogger.d("尝试查询以下基础计划ID:");

                // 遍历每个商品ID，同时查询原始格式和短横线转下划线格式
                for (String productId : actualProductIds) {
                    BillingLogger.d(" - " + productId);

                    // 添加原始ID
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());

                    // 添加下划线替换短横线的格式
                    String underscoreId = productId.replace('-', '_');
                    products.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(underscoreId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build());
                }

                // 额外添加下划线格式的周订阅ID
                products.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("fated_plus_weekly")
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

                // 构建查询参数
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(ImmutableList.copyOf(products))
                                .build();

                BillingLogger.d("发起订阅商品查询，商品数量: " + products.size());
                // Ids that match no product are simply absent from the list; the response does not
                // say which ones were missing.
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        (billingResult1, list) -> {
                            BillingLogger.d("订阅商品查询结果:\n" +
                                    " - 响应代码: " + billingResult1.getResponseCode() + "\n" +
                                    " - 响应消息: " + billingResult1.getDebugMessage() + "\n" +
                                    " - 商品数量: " + (list != null ? list.size() : 0));

                            if (list != null && !list.isEmpty()) {
                                BillingLogger.d("找到以下订阅商品:");
                                for (ProductDetails detail : list) {
                                    // The type filter affects logging only; the listener receives
                                    // the whole list.
                                    if (BillingClient.ProductType.SUBS.equals(detail.getProductType())) {
                                        BillingLogger.d("订阅商品信息:\n" +
                                                " - ID: " + detail.getProductId() + "\n" +
                                                " - 类型: " + detail.getProductType() + "\n" +
                                                " - 标题: " + detail.getTitle());

                                        if (detail.getSubscriptionOfferDetails() != null) {
                                            BillingLogger.d("  订阅选项数量: " + detail.getSubscriptionOfferDetails().size());
                                            for (int i = 0; i < detail.getSubscriptionOfferDetails().size(); i++) {
                                                ProductDetails.SubscriptionOfferDetails offer = detail.getSubscriptionOfferDetails().get(i);
                                                BillingLogger.d("  选项 #" + i + ":\n" +
                                                        "   - 基础计划ID: " + offer.getBasePlanId() + "\n" +
                                                        "   - Token: " + offer.getOfferToken());
                                            }
                                        }
                                    }
                                }
                            } else {
                                BillingLogger.w("未找到任何订阅商品");
                            }

                            listener.onProductDetailsResponse(billingResult1, list);
                        });
            } catch (Exception e) {
                BillingLogger.e("查询订阅商品时发生异常", e);
                listener.onProductDetailsResponse(
                        createBillResult(BillingResponseCode.ERROR, "Exception while querying subscription products: " + e.getMessage()),
                        new ArrayList<>());
            }
        } else {
            BillingLogger.e("查询条件检查失败", null);
            listener.onProductDetailsResponse(checkBillReady(true), new ArrayList<>());
        }
    }
    /**
     * Takes the first product id, since a purchase can hold several; returns the marker strings
     * null or unknown instead of a Java null, so logging and setSku get a string.
     */
    private String getSku(Purchase purchase) {
        if (purchase == null) {
            return "null";
        }
        List<String> products = purchase.getProducts();
        if (products != null && !products.isEmpty()) {
            return products.get(0);
        }
        return "unknown";
    }

    /**
     * 依次使用多种商品ID格式查询商品，查到后启动购买流程
     */
    private void tryQueryWithMultipleFormats(Activity activity, String originalProductId, String productType,
                                             String title, String orderId, String profileId) {
        // 尝试多种商品ID格式
        String underscoreId = originalProductId.replace('-', '_');
        // Example: plus_monthly-2 gives underscore form plus_monthly_2 and hyphen form
        // plus-monthly-2; an id with only hyphens has a hyphen form equal to the original, so the
        // third query repeats the first.
        String hyphenId = originalProductId.replace('_', '-');

        BillingLogger.d("尝试多种商品ID格式:\n" +
                " - 原始ID: " + originalProductId + "\n" +
                " - 连字符转下划线: " + underscoreId + "\n" +
                " - 下划线转连字符: " + hyphenId);

        // The three lookups run one after another, each started from the previous callback, and
        // the first success launches the flow. When the client is not ready, each lookup fails at
        // once, so the chain ends with ITEM_UNAVAILABLE rather than the readiness code.
        querySkuDetailsAsync(originalProductId, productType, (billingResult, list) -> {
            if (isBillResultSuccess(billingResult) && list.size() > 0) {
                BillingLogger.i("使用原始ID查询商品成功");
                launchPurchaseFlow(activity, list.get(0), title, orderId, profileId);
                return;
            }

            // 如果原始ID不成功，尝试下划线形式
            BillingLogger.d("原始ID查询失败，尝试连字符转下划线格式");
            querySkuDetailsAsync(underscoreId, productType, (billingResult1, list1) -> {
                if (isBillResultSuccess(billingResult1) && list1.size() > 0) {
                    BillingLogger.i("使用连字符转下划线格式查询商品成功");
                    launchPurchaseFlow(activity, list1.get(0), title, orderId, profileId);
                    return;
                }

                // 如果下划线形式不成功，尝试连字符形式
                BillingLogger.d("连字符转下划线格式查询失败，尝试下划线转连字符格式");
                querySkuDetailsAsync(hyphenId, productType, (billingResult2, list2) -> {
                    if (isBillResultSuccess(billingResult2) && list2.size() > 0) {
                        BillingLogger.i("使用下划线转连字符格式查询商品成功");
                        launchPurchaseFlow(activity, list2.get(0), title, orderId, profileId);
                        return;
                    }

                    // 所有格式都尝试失败
                    BillingLogger.e("所有商品ID格式尝试均失败，未找到商品信息", null);
                    if (mPurchasesUpdatedListener != null) {
                        BillingResult result = createBillResult(BillingResponseCode.ITEM_UNAVAILABLE, "item_unavailable");
                        mPurchasesUpdatedListener.onPurchasesUpdated(result, new ArrayList<>());
                    }
                });
            });
        });
    }

    /**
     * 启动购买流程（从匹配到的商品继续）
     */
    private void launchPurchaseFlow(Activity activity, ProductDetails productDetails, String title,
                                    String orderId, String profileId) {
        // Same branching as querySkuDetailsAndPurchaseAsync for an already fetched product, except
        // that the subscription path does not first check for offers; the index check in both
        // launchers covers a product without them.
        BillingLogger.d("========== 开始启动购买流程 ==========");
        BillingLogger.d("购买参数:\n" +
                " - 商品ID: " + productDetails.getProductId() + "\n" +
                " - 商品类型: " + productDetails.getProductType() + "\n" +
                " - 选择标题: " + title + "\n" +
                " - 订单ID: " + orderId);

        // 再次验证Billing环境
        BillingResult billingResult = checkBillReady(true);
        // Checked again because the preceding lookups were asynchronous and the connection may
        // have dropped meanwhile.
        if (!isBillResultSuccess(billingResult)) {
            BillingLogger.e("支付环境检查失败: " + billingResult.getDebugMessage(), null);
            if (mPurchasesUpdatedListener != null) {
                mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, new ArrayList<>());
            }
            return;
        }

        // 处理订阅商品
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType())) {
            BillingLogger.d("检测到订阅商品,开始检查是否需要升降档");
            QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build();

            mBillingClient.queryPurchasesAsync(queryParams, (result, purchases) -> {
                BillingLogger.d("查询当前订阅结果:\n" +
                        " - 响应代码: " + result.getResponseCode() + "\n" +
                        " - 响应消息: " + result.getDebugMessage() + "\n" +
                        " - 订阅数量: " + (purchases != null ? purchases.size() : 0));

                Purchase currentPurchase = null;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The first PURCHASED subscription of the app, whatever its product id,
                    // becomes the one to replace.
                    for (Purchase purchase : purchases) {
                        BillingLogger.d("检查订阅:\n" +
                                " - SKU: " + getSku(purchase) + "\n" +
                                " - 状态: " + getPurchaseStateDesc(purchase.getPurchaseState()) + "\n" +
                                " - 订单ID: " + purchase.getOrderId());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            currentPurchase = purchase;
                            BillingLogger.i("找到活跃订阅 - SKU: " + getSku(purchase));
                            break;
                        }
                    }
                }

                // 处理不同类型的订阅商品
                int offerIndex = findSubscriptionOfferIndexByTitle(productDetails, title);

                if (currentPurchase != null) {
                    BillingLogger.i("执行升降档流程 - 当前SKU: " + getSku(currentPurchase) + " -> 目标SKU: " + productDetails.getProductId());
                    launchUpgradeOrDowngradeFlow(activity, productDetails, offerIndex, orderId, profileId, currentPurchase);
                } else {
                    BillingLogger.i("执行普通订阅流程");
                    launchNormalSubscriptionFlow(activity, productDetails, offerIndex, orderId, profileId);
                }
            });
        } else {
            // 普通商品直接购买
            BillingLogger.i("执行普通商品购买流程");
            launchNormalPurchaseFlow(activity, productDetails, orderId, profileId);
        }
    }

    /**
     * Log text only; an unknown value shows its raw number.
     */
    private String getPurchaseStateDesc(int purchaseState) {
        switch (purchaseState) {
            case Purchase.PurchaseState.PENDING:
                return "PENDING - 待处理";
            case Purchase.PurchaseState.PURCHASED:
                return "PURCHASED - 已购买";
            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                return "UNSPECIFIED_STATE - 未指定状态";
            default:
                return "未知状态: " + purchaseState;
        }
    }

    /**
     * Used only to label the retry log line in the plan-change flow.
     */
    private String getReplacementModeDesc(int replacementMode) {
        switch (replacementMode) {
            case BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE:
                return "立即收取全价";
            case BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE:
                return "按比例收费";
            case BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED:
                return "延迟到下一个结算周期";
            case BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION:
                return "不按比例收费";
            default:
                return "未定义的替换模式: " + replacementMode;
        }
    }

}

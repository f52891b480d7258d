/*
 * Bridges the host plugin layer to the Xiaomi global billing client. init builds one
 * BillingClient, connects it and queues InitCallbacks until the setup result arrives; pay, consume
 * and queryPurchases each go through ensureInitialized before using the client. A purchase is
 * launched in processPurchase after a SKU details lookup, and subscriptions first pass through
 * checkExistingSubscriptions to pick up an old purchase token for an upgrade or downgrade. Launch
 * failures go to the callback passed to pay, but completed or cancelled purchases arrive through
 * the client's purchase listener and go to callbackPay, the callback of the most recent pay call.
 * destroy resets the init flags so that a later call connects again.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.util.LogUtil;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One billing client per adapter instance; the fields below are shared by all entry points and are
 * read again inside asynchronous SDK callbacks.
 */
public class PluginAdapter_pay_xiaomi_global extends PluginAdapter<Plugin_pay> {
	private final String TAG = PluginAdapter_pay_xiaomi_global.class.getSimpleName();
	private BillingClient billingClient;
	/**
	 * Set by each pay call and read by the purchase listener built in init, so only the most
	 * recent pay caller hears about a success or a cancellation; nothing clears it.
	 */
	private Callback<Plugin_pay.Result_pay> callbackPay;

	// 初始化状态标志
	private boolean isInitializing = false;
	/**
	 * Becomes true only when setup finishes with response code 0, and is reset by a disconnect, by
	 * an exception in init, or by destroy. While isInitializing is true, repeated init calls only
	 * queue their callbacks.
	 */
	private boolean isInitialized = false;
	/**
	 * Kept so that callers arriving after a successful setup receive the same BillingResult; it is
	 * null before the first setup finishes and after destroy.
	 */
	private BillingResult initializationResult = null;
	/**
	 * Callbacks waiting for the setup outcome. notifyInitCallbacks drains them in FIFO order, so
	 * each one is called at most once.
	 */
	private ConcurrentLinkedQueue<InitCallback> pendingInitCallbacks = new ConcurrentLinkedQueue<>();

	// 初始化回调接口
	public interface InitCallback {
		/**
		 * 初始化完成回调
		 *
		 * @param success 是否成功
		 * @param result 初始化结果
		 */
		void onInitialized(boolean success, BillingResult result);
	}

	/**
	 * Stores the BillingClient class name in classPath2CheckEnabled, sets the adapter name and
	 * version, and registers the names of the five public entry points.
	 */
	public PluginAdapter_pay_xiaomi_global() {
		classPath2CheckEnabled = "com.xiaomi.billingclient.api.BillingClient";
		name = "xiaomi_global";
		version = "1.0.0";

		apiList.add("init");
		apiList.add("pay");
		apiList.add("consume");
		apiList.add("queryPurchases");
		apiList.add("destroy");
	}

	/**
	 * Starts connecting without a callback; the outcome is then visible only through the emitted
	 * xiaomi_initialize event.
	 */
	public void init(Activity activity) {
		init(activity, null);
	}

	/**
	 * Queues the callback first, so whichever branch runs it gets answered: at once if already
	 * initialized, when setup finishes if a connection is in progress, or with failure and a null
	 * result if building or connecting throws.
	 */
	public void init(Activity activity, InitCallback callback) {
		// 添加回调到队列
		if (callback != null) {
			pendingInitCallbacks.add(callback);
		}

		// 如果已经初始化，直接回调
		if (isInitialized) {
			LogUtil.log(TAG, "小米支付SDK已初始化，直接回调");
			notifyInitCallbacks(true, initializationResult);
			return;
		}

		// 如果正在初始化中，不需要重复初始化，等待初始化完成
		if (isInitializing) {
			LogUtil.log(TAG, "小米支付SDK正在初始化中，回调将在初始化完成后触发");
			return;
		}

		try {
			// 设置正在初始化标志
			isInitializing = true;

			LogUtil.log(TAG, "初始化小米支付SDK开始");

			// This listener outlives the call and handles every later purchase result. It checks
			// the activity captured by this init, not the activity passed to later pay calls.
			billingClient = BillingClient.newBuilder(activity).setListener((result, list) -> {
				if (activity == null || activity.isFinishing()) {
					return;
				}

				// Results that arrive before any pay call has set callbackPay are dropped without
				// logging.
				if (callbackPay == null) {
					return;
				}

				// A null result becomes code -1 with a placeholder message, used for logging and
				// for the generic failure branch below.
				int responseCode = result != null ? result.getResponseCode() : -1;
				String debugMessage = result != null ? result.getDebugMessage() : "未知错误";

				LogUtil.log(TAG, "支付结果回调: responseCode=" + responseCode + ", debugMessage=" + debugMessage);

				if (isBillResultSuccess(result)) {
					// 支付成功
					LogUtil.log(TAG, "支付成功");
					// A success with a null or empty purchase list triggers no callback; if
					// several purchases arrive, only the first is reported.
					if (list != null && list.size() > 0) {
						// 支付成功，获取订单信息
						Purchase purchase = list.get(0);
						LogUtil.log(TAG, "购买信息: orderId=" + purchase.getOrderId() + ", purchaseToken=" + purchase.getPurchaseToken() + ", isAcknowledged=" + purchase.isAcknowledged());
						callbackPay.success(new Plugin_pay.Result_pay(purchase));
					}
				} else if (result != null && result.getResponseCode() == 1) {
					// 用户取消支付
					LogUtil.log(TAG, "用户取消支付");
					HashMap<String, Object> map = new HashMap<>();
					map.put("_error_code", result.getResponseCode());
					map.put("_error_message", "用户取消支付");
					// Cancellation uses the pay_canceled key so callers can tell it apart from
					// errors; the map carries the raw code 1.
					callbackPay.fail(new Msg_pay("pay_canceled", map));
				} else if (result != null && result.getResponseCode() == 10) {
					// 收银台弹出
					LogUtil.log(TAG, "收银台弹出");
				} else {
					// 支付失败
					LogUtil.log(TAG, "支付失败: responseCode=" + responseCode + ", debugMessage=" + debugMessage);
					// Every remaining outcome, including a null result, becomes pay_error, with
					// the SDK debug message or a fixed text when that message is empty. The code
					// 10 branch above only logs and leaves the pay callback waiting for a later
					// result.
					HashMap<String, Object> map = new HashMap<>();
					map.put("_error_code", responseCode);
					String errorMessage = result != null ? result.getDebugMessage() : null;
					if (TextUtils.isEmpty(errorMessage)) {
						errorMessage = "购买失败";
					}
					map.put("_error_message", errorMessage);
					callbackPay.fail(new Msg_pay("pay_error", map));
				}
			}).build();

			// startConnection is asynchronous: init returns while isInitializing is still true,
			// and one of the listener methods below ends that state.
			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingServiceDisconnected() {
					LogUtil.log(TAG, "小米支付服务断开连接");
					// 标记为未初始化
					isInitialized = false;
					isInitializing = false;
					emit("xiaomi_billing_service_disconnected");
				}

				@Override
				public void onBillingSetupFinished(BillingResult initResult) {
					int responseCode = initResult.getResponseCode();
					LogUtil.log(TAG, "小米支付服务初始化完成: responseCode=" + responseCode + ", debugMessage=" + initResult.getDebugMessage());
					// isInitializing is cleared before the callbacks run, so a callback that calls
					// init again is answered or starts a new connection instead of being queued
					// behind this one.
					isInitializing = false;
					boolean success = false;
					// 保存初始化结果
					initializationResult = initResult;
					if (responseCode == 0) {
						isInitialized = true;
						success = true;
						LogUtil.log(TAG, "小米支付服务连接成功");
						// 检查是否支持订阅功能
						boolean isSubscriptionSupported = billingClient.supportSubscription();
						LogUtil.log(TAG, "是否支持订阅功能: " + isSubscriptionSupported);
					} else {
						isInitialized = false;
						LogUtil.log(TAG, "小米支付服务初始化失败");
					}
					// 通知所有等待的回调
					notifyInitCallbacks(success, initResult);
					emit("xiaomi_initialize", initResult);
				}
			});
		} catch (Exception e) {
			LogUtil.log(TAG, "初始化小米支付SDK异常: " + e.getMessage());
			// The exception may come from building the client or from startConnection. Both flags
			// are cleared so that a later call tries again.
			isInitializing = false;
			isInitialized = false;
			// 通知所有等待的回调
			notifyInitCallbacks(false, null);
		}
	}

	/**
	 * 通知所有等待的初始化回调
	 *
	 * @param success 是否成功
	 * @param result 初始化结果
	 */
	private void notifyInitCallbacks(boolean success, BillingResult result) {
		LogUtil.log(TAG, "通知所有等待的初始化回调: " + pendingInitCallbacks.size() + "个，结果: " + success);

		InitCallback callback;
		// poll removes one element at a time, so a callback added during this loop is either
		// answered in this pass or left for the next notification, never twice.
		while ((callback = pendingInitCallbacks.poll()) != null) {
			callback.onInitialized(success, result);
		}
	}

	/**
	 * 确保支付客户端已初始化
	 *
	 * @param activity 当前Activity
	 * @param callback 回调接口
	 */
	private void ensureInitialized(Activity activity, InitCallback callback) {
		// 判断是否已经初始化成功
		if (isInitialized && billingClient != null && billingClient.isReady()) {
			if (callback != null) {
				callback.onInitialized(true, initializationResult);
			}
			return;
		}

		// Reached when the flag, the client or isReady() fails. If isInitialized is still true but
		// the client is not ready, init answers at once with the stored result and does not
		// reconnect.
		LogUtil.log(TAG, "支付客户端未初始化或未就绪，正在初始化...");
		init(activity, callback);
	}

	/**
	 * Stores callback as callbackPay before initialization. This callback receives only init,
	 * subscription-support, lookup and launch failures directly; final purchase results come
	 * through the listener.
	 */
	public void pay(Activity activity, Plugin_pay.Opt_pay opt, Callback<Plugin_pay.Result_pay> callback) {
		LogUtil.log(TAG, "发起支付: productId=" + opt.productId + ", productType=" + opt.productType);
		callbackPay = callback;

		// 确保支付客户端已初始化
		ensureInitialized(activity, (success, result) -> {
			if (success) {
				LogUtil.log(TAG, "小米支付SDK初始化成功，开始支付流程");

				// 如果是订阅商品，先检查是否支持订阅功能
				if ("subs".equals(opt.productType)) {
					boolean isSubscriptionSupported = billingClient.supportSubscription();
					LogUtil.log(TAG, "检查设备是否支持订阅功能: " + isSubscriptionSupported);
					if (!isSubscriptionSupported) {
						LogUtil.log(TAG, "当前设备不支持订阅功能，无法进行订阅操作");
						HashMap<String, Object> map = new HashMap<>();
						map.put("_error_code", "20000");
						map.put("_error_message", "当前设备不支持订阅功能");
						callback.fail(new Msg_pay("subscription_not_supported", map));
						return;
					}

					// 如果是订阅商品，需要先查询现有订阅，处理升降级
					LogUtil.log(TAG, "订阅商品，先检查是否有现有订阅");
					// Subscriptions look up an existing subscription token first. One-time
					// products call processPurchase with no token and replacement mode 0.
					checkExistingSubscriptions(activity, opt, callback);
				} else {
					// 普通商品，直接支付
					processPurchase(activity, opt, callback, null, 0);
				}
			} else {
				LogUtil.log(TAG, "小米支付SDK初始化失败，无法进行支付");
				HashMap<String, Object> map = new HashMap<>();
				// Init failure reaches every entry point as error code 10000 stored as a String,
				// whereas SDK failures elsewhere store the integer response code.
				map.put("_error_code", "10000");
				map.put("_error_message", "xiaomi_is_not_ready");
				callback.fail(new Msg_pay("pay_error", map));
			}
		});
	}

	/**
	 * 检查现有订阅
	 */
	private void checkExistingSubscriptions(Activity activity, Plugin_pay.Opt_pay opt, Callback<Plugin_pay.Result_pay> callback) {
		// Queries owned subscriptions and picks the first purchase in state 1, then calls
		// processPurchase with its token and replacement mode 2. A failed query falls back to a
		// plain purchase with no token and mode 0.
		LogUtil.log(TAG, "检查用户是否已有订阅");

		// 只查询订阅类型的购买记录
		billingClient.queryPurchasesAsync("subs", (billingResult, purchases) -> {
			if (isBillResultSuccess(billingResult)) {
				LogUtil.log(TAG, "查询现有订阅成功: 找到 " + (purchases != null ? purchases.size() : 0) + " 条记录");

				// 解析商品参数
				String groupId = opt.productId;
				String basePlanId = null;

				// For productId vip#monthly, groupId becomes vip and basePlanId becomes monthly.
				// For vip#, split drops the trailing empty part, so basePlanId stays null. A
				// non-empty selectOfIndex replaces basePlanId in every case.
				if (groupId.contains("#")) {
					String[] parts = groupId.split("#");
					groupId = parts[0];
					if (parts.length > 1) {
						basePlanId = parts[1];
					}
				}

				// 检查 selectOfIndex 参数 指定基础方案ID
				if (!TextUtils.isEmpty(opt.selectOfIndex)) {
					basePlanId = opt.selectOfIndex;
					LogUtil.log(TAG, "使用selectOfIndex作为基础方案ID: " + basePlanId);
				}

				LogUtil.log(TAG, "订阅商品参数解析: 组ID=" + groupId + ", 基础方案ID=" + basePlanId);

				// 查找已购买订阅的Token，用于升降级
				String oldPurchaseToken = null;

				// Only the first purchase in state 1 counts and later ones are ignored; if none is
				// in state 1, no token is passed on.
				if (purchases != null && !purchases.isEmpty()) {
					// 只处理第一条已购买状态的订阅
					Purchase activePurchase = null;
					for (Purchase existingPurchase : purchases) {
						LogUtil.log(TAG, "现有订阅: orderId=" + existingPurchase.getOrderId() + ", purchaseState=" + existingPurchase.getPurchaseState() + ", isAcknowledged=" + existingPurchase.isAcknowledged() + ", skus=" + existingPurchase.getSkus());
						if (existingPurchase.getPurchaseState() == 1) {
							activePurchase = existingPurchase;
							break;
						}
					}

					if (activePurchase != null) {
						List<String> existingSkus = activePurchase.getSkus();
						String existingGroupId = "";
						String existingBasePlanId = "";
						boolean hasDifferentBasePlan = false;
						if (existingSkus != null) {
							// Each SKU of that purchase is compared in order, and existingGroupId
							// and existingBasePlanId keep the values of the last SKU visited,
							// which the logs below print. A match on the exact product, or on the
							// same group plus a case-sensitive base plan, stops the loop.
							for (String existingSku : existingSkus) {
								existingGroupId = existingSku;
								existingBasePlanId = null;
								if (existingSku.contains("#")) {
									String[] parts = existingSku.split("#");
									existingGroupId = parts[0];
									if (parts.length > 1) {
										existingBasePlanId = parts[1];
									}
								}
								if (existingBasePlanId == null) {
									existingBasePlanId = "";
								}
								// 1. 完全相同的商品
								boolean isExactSameProduct = existingSku.equals(opt.productId);
								// 基础方案ID区分大小写比较
								boolean isSameBasePlanId = !TextUtils.isEmpty(basePlanId) && !TextUtils.isEmpty(existingBasePlanId) && basePlanId.equals(existingBasePlanId);
								if (isExactSameProduct || (existingGroupId.equals(groupId) && isSameBasePlanId)) {
									String samePlanDesc = isSameBasePlanId ? " (基础方案ID匹配)" : " (商品ID完全匹配)";
									LogUtil.log(TAG, "完全相同的商品: 组ID=" + existingGroupId + ", 基础方案ID=" + existingBasePlanId + samePlanDesc);
									break;
								}
								// 2. 同组ID但不同基础方案ID
								if (existingGroupId.equals(groupId) && !existingSku.equals(opt.productId)) {
									LogUtil.log(TAG, "相同组ID的不同基础方案: 现有=" + existingSku + ", 新购=" + opt.productId);
									hasDifferentBasePlan = true;
								}
							}
						}

						// The token is taken whenever an active purchase exists: when the SKUs
						// matched, when they differed in base plan, or when they belong to another
						// group. hasDifferentBasePlan only chooses which log line is written.
						oldPurchaseToken = activePurchase.getPurchaseToken();
						if (hasDifferentBasePlan) {
							LogUtil.log(TAG, "找到相同组ID的不同基础方案，将进行升降级操作: " + "从[" + existingGroupId + "#" + existingBasePlanId + "]到[" + groupId + "#" + basePlanId + "], " + "oldPurchaseToken=" + oldPurchaseToken);
						} else {
							LogUtil.log(TAG, "找到不同组ID的订阅，将尝试进行升降级操作: " + "从[" + existingGroupId + "#" + existingBasePlanId + "]到[" + groupId + "#" + basePlanId + "], " + "oldPurchaseToken=" + oldPurchaseToken);
						}
					}
				}

				// 进行支付处理
				processPurchase(activity, opt, callback, oldPurchaseToken, 2);
			} else {
				LogUtil.log(TAG, "查询现有订阅失败: responseCode=" + billingResult.getResponseCode() + ", debugMessage=" + billingResult.getDebugMessage() + "，将进行普通订阅");
				// 如果查询失败，继续进行普通订阅
				processPurchase(activity, opt, callback, null, 0);
			}
		});
	}

	/**
	 * 处理购买流程（查询商品详情并启动支付）
	 */
	private void processPurchase(Activity activity, Plugin_pay.Opt_pay opt, Callback<Plugin_pay.Result_pay> callback, String oldPurchaseToken, int replacementMode) {
		// 解析商品ID，提取groupId和basePlanId
		String productId = opt.productId;
		// Parses productId the same way as checkExistingSubscriptions. Only groupId is sent as the
		// SKU; basePlanId is matched later against the returned subscription offers.
		String groupId = productId;
		String basePlanId = null;

		// 检查productId是否包含#分隔符
		if (productId.contains("#")) {
			String[] parts = productId.split("#");
			groupId = parts[0];
			if (parts.length > 1) {
				basePlanId = parts[1];
			}
		}

		// 检查 selectOfIndex 参数
		if (!TextUtils.isEmpty(opt.selectOfIndex)) {
			basePlanId = opt.selectOfIndex;
			LogUtil.log(TAG, "使用selectOfIndex作为基础方案ID: " + basePlanId);
		}

		LogUtil.log(TAG, "处理购买流程: 组ID=" + groupId + ", 基础方案ID=" + basePlanId);

		// A productId such as #monthly splits into an empty groupId, so the else branch below
		// sends a fixed test SKU instead.
		ArrayList<String> skuList = new ArrayList<>();

		// 只使用groupId作为SKU - 不要使用groupId#basePlanId格式
		if (!TextUtils.isEmpty(groupId)) {
			skuList.add(groupId);
			LogUtil.log(TAG, "使用实际组ID: " + groupId + " (原始ID: " + opt.productId + ")");
		} else {
			// 默认商品ID - 仅用于测试
			skuList.add("fated_plus_weekly");
			LogUtil.log(TAG, "使用默认测试商品ID: fated_plus_weekly");
		}

		SkuDetailsParams.Builder detailsParams = SkuDetailsParams.newBuilder();
		// Any productType other than subs is queried as inapp, so a null or unknown type is
		// treated as a one-time product.
		String skuType = "subs".equals(opt.productType) ? "subs" : "inapp";
		LogUtil.log(TAG, "查询商品详情: type=" + skuType);

		detailsParams.setSkusList(skuList).setType(skuType);

		// 使用final变量供lambda表达式使用
		final String finalBasePlanId = basePlanId;

		// This callback reports only lookup and launch errors. After a successful launch it calls
		// nothing, and the outcome arrives later through the purchase listener and callbackPay.
		billingClient.querySkuDetailsAsync(detailsParams.build(), (result, details) -> {
			if (isBillResultSuccess(result)) {
				LogUtil.log(TAG, "查询商品详情成功: 找到 " + (details != null ? details.size() : 0) + " 个商品");

				if (details != null && details.size() > 0) {
					// Only the first returned detail is used, since a single SKU was requested.
					SkuDetails skuDetails = details.get(0);
					LogUtil.log(TAG, "商品详情: sku=" + skuDetails.getSku() + ", price=" + skuDetails.getPrice() + ", description=" + skuDetails.getDescription());

					// 开始构建购买参数
					BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setObfuscatedAccountId(opt.userInfo).setObfuscatedProfileId(opt.cpOrderId).setWebHookUrl(opt.nonceStr);

					// 如果是订阅商品
					if (skuType.equals("subs")) {
						// 记录可用的订阅选项便于调试
						if (skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
							LogUtil.log(TAG, "可用的订阅选项列表:");
							for (int i = 0; i < skuDetails.getSubscriptionOfferDetails().size(); i++) {
								SkuDetails.SubscriptionOfferDetails offer = (SkuDetails.SubscriptionOfferDetails) skuDetails.getSubscriptionOfferDetails().get(i);
								LogUtil.log(TAG, "  [" + i + "] basePlanId: " + offer.getBasePlanId() + ", offerId: " + offer.getOfferId());
							}
						}

						// 验证basePlanId是否提供
						if (TextUtils.isEmpty(finalBasePlanId)) {
							// Only subscriptions reach this check, so a missing base plan never
							// blocks a one-time product.
							LogUtil.log(TAG, "未提供基础方案ID，无法进行订阅");
							HashMap<String, Object> errorMap = new HashMap<>();
							errorMap.put("_error_code", "40001");
							errorMap.put("_error_message", "未提供基础方案ID");
							callback.fail(new Msg_pay("subscription_plan_not_specified", errorMap));
							return;
						}

						// 查找匹配的订阅方案
						SkuDetails.SubscriptionOfferDetails selectedOfferDetails = null;

						// 取第一个精确或不区分大小写匹配的方案
						if (skuDetails.getSubscriptionOfferDetails() != null) {
							// The first offer that matches either exactly or ignoring case wins,
							// in list order. With offers Monthly then monthly and basePlanId
							// monthly, Monthly is selected.
							for (SkuDetails.SubscriptionOfferDetails offerDetails : (List<SkuDetails.SubscriptionOfferDetails>) (List) skuDetails.getSubscriptionOfferDetails()) {
								// 精确比较
								if (offerDetails.getBasePlanId() != null && finalBasePlanId.equals(offerDetails.getBasePlanId())) {
									selectedOfferDetails = offerDetails;
									LogUtil.log(TAG, "找到完全匹配的基础方案ID: " + offerDetails.getBasePlanId());
									break;
								}
								// 不区分大小写比较
								else if (offerDetails.getBasePlanId() != null && finalBasePlanId.equalsIgnoreCase(offerDetails.getBasePlanId())) {
									selectedOfferDetails = offerDetails;
									LogUtil.log(TAG, "找到不区分大小写匹配的基础方案ID: " + offerDetails.getBasePlanId());
									break;
								}
							}
						}

						// 如果没有找到匹配的方案，无法继续支付
						if (selectedOfferDetails == null) {
							LogUtil.log(TAG, "未找到匹配的订阅方案，无法进行订阅: " + finalBasePlanId);
							HashMap<String, Object> errorMap = new HashMap<>();
							errorMap.put("_error_code", "40000");
							errorMap.put("_error_message", "无法找到匹配的订阅方案: " + finalBasePlanId);
							callback.fail(new Msg_pay("subscription_plan_not_found", errorMap));
							return;
						}

						// 确保找到了合适的订阅方案
						if (selectedOfferDetails == null) {
							LogUtil.log(TAG, "无法获取订阅方案，无法进行订阅");
							HashMap<String, Object> errorMap = new HashMap<>();
							errorMap.put("_error_code", "40003");
							errorMap.put("_error_message", "无法获取订阅方案");
							callback.fail(new Msg_pay("subscription_offer_unavailable", errorMap));
							return;
						}

						// 确保订阅方案的token不为空
						String offerToken = selectedOfferDetails.getOfferToken();
						if (TextUtils.isEmpty(offerToken)) {
							LogUtil.log(TAG, "订阅方案缺少令牌，无法进行订阅");
							HashMap<String, Object> errorMap = new HashMap<>();
							errorMap.put("_error_code", "40002");
							errorMap.put("_error_message", "订阅方案缺少令牌");
							callback.fail(new Msg_pay("subscription_offer_token_missing", errorMap));
							return;
						}

						LogUtil.log(TAG, "设置订阅方案的令牌: " + offerToken + ", basePlanId=" + selectedOfferDetails.getBasePlanId());
						// 设置到构建器中
						builder.setOfferToken(offerToken);

						// 如果是升降级操作
						if (!TextUtils.isEmpty(oldPurchaseToken)) {
							// An old token comes only from checkExistingSubscriptions, so update
							// parameters are attached only to subscriptions. If building them
							// throws, the build is tried once more with mode 2; if that also
							// throws, the purchase goes ahead without update parameters.
							LogUtil.log(TAG, "订阅升降级: oldPurchaseToken=" + oldPurchaseToken + ", replacementMode=" + replacementMode);
							try {
								BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setSubscriptionReplacementMode(replacementMode).build();
								// 设置到构建器中
								builder.setSubscriptionUpdateParams(updateParams);
								LogUtil.log(TAG, "设置订阅升降级参数成功，使用模式: " + replacementMode);
							} catch (Exception e) {
								LogUtil.log(TAG, "设置订阅升降级参数异常: " + e.getMessage());
								// 尝试使用替代的替换模式
								try {
									int alternativeMode = 2;
									LogUtil.log(TAG, "尝试使用替代模式: " + alternativeMode);
									BillingFlowParams.SubscriptionUpdateParams updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(oldPurchaseToken).setSubscriptionReplacementMode(alternativeMode).build();
									builder.setSubscriptionUpdateParams(updateParams);
								} catch (Exception ex) {
									LogUtil.log(TAG, "设置替代升降级参数也失败: " + ex.getMessage());
								}
							}
						}
					}

					// setSkuDetails is applied after the subscription settings, for both product
					// types.
					builder.setSkuDetails(skuDetails);
					BillingFlowParams billingFlowParams = builder.build();

					LogUtil.log(TAG, "启动支付流程");
					// launchBillingFlow returns a result for starting the flow only; code 0 says
					// nothing about whether the purchase completes.
					BillingResult responseCode = billingClient.launchBillingFlow(activity, billingFlowParams);

					if (responseCode.getResponseCode() != 0) {
						LogUtil.log(TAG, "启动支付流程失败: responseCode=" + responseCode.getResponseCode() + ", debugMessage=" + responseCode.getDebugMessage());

						// 如果是升降级失败，尝试直接进行新订阅
						if (!TextUtils.isEmpty(oldPurchaseToken) && (responseCode.getResponseCode() == 7 || responseCode.getResponseCode() == -2)) {
							LogUtil.log(TAG, "升降级失败，尝试直接进行新订阅");

							BillingFlowParams simpleBillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedAccountId(opt.userInfo).setObfuscatedProfileId(opt.cpOrderId).setWebHookUrl(opt.nonceStr).build();

							BillingResult simpleResponse = billingClient.launchBillingFlow(activity, simpleBillingFlowParams);

							if (simpleResponse.getResponseCode() != 0) {
								LogUtil.log(TAG, "新订阅也失败: responseCode=" + simpleResponse.getResponseCode() + ", debugMessage=" + simpleResponse.getDebugMessage());

								HashMap<String, Object> map = new HashMap<>();
								map.put("_error_code", simpleResponse.getResponseCode());
								map.put("_error_message", simpleResponse.getDebugMessage());
								callback.fail(new Msg_pay("pay_launch_error", map));
							}
						} else {
							// 普通错误处理
							HashMap<String, Object> map = new HashMap<>();
							map.put("_error_code", responseCode.getResponseCode());
							map.put("_error_message", responseCode.getDebugMessage());
							callback.fail(new Msg_pay("pay_launch_error", map));
						}
					}
				} else {
					// A successful query with no details fails with a fixed code of 4, whereas a
					// failed query passes the SDK response code through.
					LogUtil.log(TAG, "未找到商品详情");
					HashMap<String, Object> map = new HashMap<>();
					map.put("_error_code", 4);
					map.put("_error_message", "item_unavailable");
					callback.fail(new Msg_pay("pay_error", map));
				}
			} else {
				LogUtil.log(TAG, "查询商品详情失败: responseCode=" + result.getResponseCode() + ", debugMessage=" + result.getDebugMessage());
				HashMap<String, Object> map = new HashMap<>();
				map.put("_error_code", result.getResponseCode());
				map.put("_error_message", result.getDebugMessage());
				callback.fail(new Msg_pay("pay_error", map));
			}
		});
	}

	/**
	 * 根据basePlanId查找订阅方案详情
	 *
	 * @param skuDetails SKU详情
	 * @param basePlanId 基础方案ID
	 * @return 匹配的订阅方案详情，如果未找到则返回null
	 */
	private SkuDetails.SubscriptionOfferDetails findSubscriptionOfferDetailsByBasePlanId(SkuDetails skuDetails, String basePlanId) {
		// Returns null for a null detail, a missing or empty offer list, or an empty basePlanId.
		// Otherwise it matches like the loop in processPurchase: the first exact or
		// case-insensitive hit in list order.
		if (skuDetails == null || skuDetails.getSubscriptionOfferDetails() == null || skuDetails.getSubscriptionOfferDetails().isEmpty() || TextUtils.isEmpty(basePlanId)) {
			return null;
		}

		LogUtil.log(TAG, "查找基础方案ID: " + basePlanId);

		for (SkuDetails.SubscriptionOfferDetails offerDetails : (List<SkuDetails.SubscriptionOfferDetails>) (List) skuDetails.getSubscriptionOfferDetails()) {
			if (offerDetails.getBasePlanId() != null) {
				// 完全匹配
				if (basePlanId.equals(offerDetails.getBasePlanId())) {
					LogUtil.log(TAG, "找到完全匹配的基础方案ID: " + offerDetails.getBasePlanId());
					return offerDetails;
				}
				// 不区分大小写匹配
				else if (basePlanId.equalsIgnoreCase(offerDetails.getBasePlanId())) {
					LogUtil.log(TAG, "找到不区分大小写匹配的基础方案ID: " + offerDetails.getBasePlanId());
					return offerDetails;
				}
			}
		}

		LogUtil.log(TAG, "未找到匹配的基础方案ID");
		return null;
	}

	/**
	 * When productType equals subs, the purchase is acknowledged; any other type is consumed. Both
	 * paths report Result_consume(1) on success and consume_error with the SDK code otherwise.
	 */
	public void consume(Activity activity, Plugin_pay.Opt_consume opt, Callback<Plugin_pay.Result_consume> callback) {
		LogUtil.log(TAG, "消耗商品: purchaseToken=" + opt.purchaseToken);

		// 确保支付客户端已初始化
		ensureInitialized(activity, (success, result) -> {
			if (success) {
				LogUtil.log(TAG, "小米支付SDK初始化成功，开始消耗商品");

				// 根据商品类型处理
				if ("subs".equals(opt.productType)) {
					// 确认订阅商品
					billingClient.acknowledgePurchase(opt.purchaseToken, (billingResult) -> {
						if (isBillResultSuccess(billingResult)) {
							LogUtil.log(TAG, "确认订阅商品成功");
							callback.success(new Plugin_pay.Result_consume(1));
						} else {
							LogUtil.log(TAG, "确认订阅商品失败: responseCode=" + billingResult.getResponseCode() + ", debugMessage=" + billingResult.getDebugMessage());
							HashMap<String, Object> map = new HashMap<>();
							map.put("_error_code", billingResult.getResponseCode());
							map.put("_error_message", billingResult.getDebugMessage());
							callback.fail(new Msg_pay("consume_error", map));
						}
					});
				} else {
					// 消耗普通商品
					billingClient.consumeAsync(opt.purchaseToken, (billingResult, s) -> {
						if (callback != null) {
							if (isBillResultSuccess(billingResult)) {
								LogUtil.log(TAG, "消耗商品成功");
								callback.success(new Plugin_pay.Result_consume(1));
							} else {
								LogUtil.log(TAG, "消耗商品失败: responseCode=" + billingResult.getResponseCode() + ", debugMessage=" + billingResult.getDebugMessage());
								HashMap<String, Object> map = new HashMap<>();
								map.put("_error_code", billingResult.getResponseCode());
								map.put("_error_message", billingResult.getDebugMessage());
								callback.fail(new Msg_pay("consume_error", map));
							}
						}
					});
				}
			} else {
				LogUtil.log(TAG, "小米支付SDK初始化失败，无法消耗商品");
				HashMap<String, Object> map = new HashMap<>();
				map.put("_error_code", "10000");
				map.put("_error_message", "xiaomi_is_not_ready");
				callback.fail(new Msg_pay("consume_error", map));
			}
		});
	}

	/**
	 * skuType is fixed before initialization and captured by the inner callback, so a null or
	 * unknown productType queries inapp purchases.
	 */
	public void queryPurchases(Activity activity, Plugin_pay.Opt_queryPurchases opt, Callback<Plugin_pay.Result_queryPurchases> callback) {
		String skuType = "subs".equals(opt.productType) ? "subs" : "inapp";
		LogUtil.log(TAG, "查询购买记录: type=" + skuType);

		// 确保支付客户端已初始化
		ensureInitialized(activity, (success, result) -> {
			if (success) {
				LogUtil.log(TAG, "小米支付SDK初始化成功，开始查询购买记录");

				billingClient.queryPurchasesAsync(skuType, (billingResult, purchases) -> {
					if (callback != null) {
						if (isBillResultSuccess(billingResult)) {
							LogUtil.log(TAG, "查询购买记录成功: 找到 " + (purchases != null ? purchases.size() : 0) + " 条记录");
							ArrayList<Purchase> purchaseList = new ArrayList<>();
							if (purchases != null) {
								for (Purchase purchase : purchases) {
									LogUtil.log(TAG, "购买记录: orderId=" + purchase.getOrderId() + ", purchaseState=" + purchase.getPurchaseState() + ", isAcknowledged=" + purchase.isAcknowledged() + ", skus=" + purchase.getSkus());
									// Only purchases in state 1 that are not yet acknowledged are
									// returned, so already acknowledged ones are filtered out; an
									// empty list still counts as a success.
									if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
										purchaseList.add(purchase);
									}
								}
							}
							callback.success(new Plugin_pay.Result_queryPurchases(purchaseList));
						} else {
							LogUtil.log(TAG, "查询购买记录失败: responseCode=" + billingResult.getResponseCode() + ", debugMessage=" + billingResult.getDebugMessage());
							HashMap<String, Object> map = new HashMap<>();
							map.put("_error_code", billingResult.getResponseCode());
							map.put("_error_message", billingResult.getDebugMessage());
							callback.fail(new Msg_pay("queryPurchases_error", map));
						}
					}
				});
			} else {
				LogUtil.log(TAG, "小米支付SDK初始化失败，无法查询购买记录");
				HashMap<String, Object> map = new HashMap<>();
				map.put("_error_code", "10000");
				map.put("_error_message", "xiaomi_is_not_ready");
				callback.fail(new Msg_pay("queryPurchases_error", map));
			}
		});
	}

	/**
	 * endConnection runs and billingClient is cleared only when the client reports ready;
	 * otherwise the client object is kept. The flags are reset either way, so the next entry point
	 * runs init again. Queued init callbacks and callbackPay are left untouched.
	 */
	public void destroy(Activity activity, Plugin_pay.Opt_destroy opt, Callback<Plugin_pay.Result_destroy> callback) {
		LogUtil.log(TAG, "销毁小米支付服务");
		// 结束连接
		if (billingClient != null && billingClient.isReady()) {
			billingClient.endConnection();
			billingClient = null;
		}
		isInitialized = false;
		isInitializing = false;
		initializationResult = null;
		callback.success(new Plugin_pay.Result_destroy(1));
	}

	/**
	 * A null result counts as failure; only response code 0 counts as success.
	 */
	public boolean isBillResultSuccess(BillingResult billingResult) {
		return billingResult != null && billingResult.getResponseCode() == 0;
	}
}

/*
 * Routes pay, consume and purchase-query requests to a HuaweiPay helper and turns the helper's
 * listener results into Callback results and Msg_pay errors. onInit creates the helper and
 * subscribes to the core emitter's activity-result event. Results delivered to an activity then
 * flow through onActivityResult back into the helper, which fires the success or failure listeners
 * that pay, consume or queryPurchases passed to it. onInit must run before those three, because
 * each of them does nothing, and never calls its callback, while the helper is null. Error codes
 * are resolved through the message table filled in setDefaultMsg.
 */
package com.lorriria.nt.ability.plugin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.adpter.huawei.HuaweiPay;
import com.lorriria.nt.ability.plugin.adpter.huawei.MyInAppPurchaseData;
import com.lorriria.nt.ability.plugin.adpter.huawei.PurchaseHuaweiBean;

import java.util.ArrayList;
import java.util.List;

public class PluginAdapter_pay_huawei extends PluginAdapter<Plugin_pay> {

    private static final String TAG = "PluginAdapter_huawei";
    /**
     * Created in onInit and null until then; every method below checks it before use.
     */
    private HuaweiPay mHuaweiPay;

    public PluginAdapter_pay_huawei() {
        classPath2CheckEnabled = "com.huawei.hms.iap.entity.ProductInfoReq";
        name = "huawei";
        version = "1.0.0";
        // Each apiList entry matches a public method of the same name in this class.
        apiList.add("pay");
        apiList.add("consume");
        apiList.add("queryPurchases");
    }


    @Override
    protected void onInit(Context context) {
        mHuaweiPay = new HuaweiPay();

        // Forwards every activity result published on the core emitter to onActivityResult. Each
        // onInit call registers one more listener.
        Core.emitter.on(ActivityEvent.Data_onActivityResult.EVENT, new Emitter.Listener<ActivityEvent.Data_onActivityResult>() {
            @Override
            public void onEvent(String eventName, ActivityEvent.Data_onActivityResult eventData, Emitter emitter) {
                PluginAdapter_pay_huawei.this.onActivityResult(eventData.activity, eventData.requestCode, eventData.resultCode, eventData.intent);
            }
        });
    }

    @Override
    protected void setDefaultMsg(Context context) {
        // Calls super first, then adds keys for Huawei status codes and for the 2000x codes this
        // SDK layer uses for its own failures.
        super.setDefaultMsg(context);

        //华为
        //0:成功
        mDefaultMsg.put(0, "order_state_success");
        //-1:支付失败
        mDefaultMsg.put(-1, "order_state_failed");
        //1:默认code
        mDefaultMsg.put(1, "order_state_default_code");

        mDefaultMsg.put(60000, "order_state_cancel");
        //60001: 参数错误
        mDefaultMsg.put(60001, "order_state_param_error");
        //60002: IAP未开通
        mDefaultMsg.put(60002, "order_state_iap_not_activated");
        //60003: productId不存在或还没生效
        mDefaultMsg.put(60003, "order_state_product_invalid");
        //60004: 调用过于频繁
        mDefaultMsg.put(60004, "order_state_calls_frequent");
        //60005: 网络异常
        mDefaultMsg.put(60005, "order_state_net_error");
        //60006: PMS支付服务类型与当前请求的支付服务类型不一致
        mDefaultMsg.put(60006, "order_state_pms_type_not_match");
        //60007: 商品不支持该国家
        mDefaultMsg.put(60007, "order_state_product_country_not_supported");
        //60020: VR应用未安装
        mDefaultMsg.put(60020, "order_vr_uninstall_error");
        //60050: 未登录Huawei ID
        mDefaultMsg.put(60050, "order_hwid_not_login");
        //60051: 商品已经拥有
        mDefaultMsg.put(60051, "order_product_owned");
        //60052: 该商品用户未拥有
        mDefaultMsg.put(60052, "order_product_not_owned");
        //60053: 商品已消耗
        mDefaultMsg.put(60053, "order_product_consumed");
        //60054: 账号所在区域不支持
        mDefaultMsg.put(60054, "order_account_area_not_supported");
        //60055: 未同意支付协议
        mDefaultMsg.put(60055, "order_not_accept_agreement");
        //60056: 高风险操作
        mDefaultMsg.put(60056, "order_high_risk_operations");


        //SDK自用
        //20000: 调支付接口异常
        mDefaultMsg.put(20000, "start_pay_intent_exception");
        //20001: 调支付接口异常:接口内部异常并且异常中无解析助手
        mDefaultMsg.put(20001, "start_pay_has_not_resolution");
        //20002: 调支付接口异常:onActivityResult返回的data为null
        mDefaultMsg.put(20002, "start_pay_on_activity_result_data_is_null");
        //20003: 其它未知异常
        mDefaultMsg.put(20003, "other_error");
    }


    /**
     * Starts a Huawei purchase for option.productId and option.orderNo. The numeric argument is 2
     * when option.productType is "subs" and 0 otherwise, so both the default "inapp" and a null
     * type give 0. A success with a null purchase fails with code "-1"; any other success is
     * reduced to a PurchaseHuaweiBean and returned as Result_pay data.
     */
    public void pay(Activity activity, Plugin_pay.Opt_pay option, Callback<Plugin_pay.Result_pay> callback) {

        Log.i(TAG, "huawei pay");

        if (mHuaweiPay != null) {
            mHuaweiPay.pay(activity, option.productId, "subs".equals(option.productType) ? 2 : 0, option.orderNo, new HuaweiPay.onPayListener() {
                @Override
                public void OnSuccess(MyInAppPurchaseData myInAppPurchaseData) {
                    if (myInAppPurchaseData == null) {
                        callback.fail(new Msg_pay("-1", "order is null"));
                    } else {
                        // If the wrapper's inner InAppPurchaseData is null, the call still
                        // succeeds, with a null bean as data.
                        PurchaseHuaweiBean purchaseHuaweiBean = getPurchaseHuaweiBean(myInAppPurchaseData.getInAppPurchaseData(),myInAppPurchaseData.getInAppPurchaseDataStr());
                        callback.success(new Plugin_pay.Result_pay(purchaseHuaweiBean));
                    }
                }
            }, e -> {
                callback.fail(new Msg_pay(getMsgByBillCode(e), getMsgByBillMessage(e)));
            });
        }

    }

    /**
     * Consumes the purchase identified by option.purchaseToken. The ConsumeOwnedPurchaseResult is
     * not read: any success reports status 1, and failures map the same way as in pay.
     */
    public void consume(Activity activity, Plugin_pay.Opt_consume option, Callback<Plugin_pay.Result_consume> callback) {
        if (mHuaweiPay != null) {
            mHuaweiPay.consume(activity, option.purchaseToken, (ConsumeOwnedPurchaseResult result) -> {
                callback.success(new Plugin_pay.Result_consume(1));
            }, e -> {
                callback.fail(new Msg_pay(getMsgByBillCode(e), getMsgByBillMessage(e)));
            });
        }
    }

    /**
     * Queries owned purchases of option.productType. For types other than "subs", each non-null
     * entry is converted to a PurchaseHuaweiBean, keeping list order.
     */
    public void queryPurchases(Activity activity, Plugin_pay.Opt_queryPurchases option, Callback<Plugin_pay.Result_queryPurchases> callback) {
        if (mHuaweiPay != null) {
            // Catches only exceptions thrown while starting the query; they are logged and the
            // callback is not called. Errors reported later arrive through the failure listener
            // instead.
            try {
                String productType = option.productType;
                mHuaweiPay.queryPurchases(activity, productType,
                        (List<MyInAppPurchaseData> data) -> {
                            List<PurchaseHuaweiBean> purchaseHuaweiBeans = new ArrayList<>();
                            if ("subs".equals(option.productType)) {
                                callback.success(new Plugin_pay.Result_queryPurchases(purchaseHuaweiBeans));
                            } else {
                                for (MyInAppPurchaseData myInAppPurchaseData : data) {
                                    if (myInAppPurchaseData != null) {
                                        PurchaseHuaweiBean purchaseHuaweiBean = getPurchaseHuaweiBean(myInAppPurchaseData.getInAppPurchaseData(),myInAppPurchaseData.getInAppPurchaseDataStr());
                                        purchaseHuaweiBeans.add(purchaseHuaweiBean);
                                    }
                                }

                                Gson gson = new Gson();
                                String json = gson.toJson(purchaseHuaweiBeans);
                                callback.success( new Plugin_pay.Result_queryPurchases(purchaseHuaweiBeans));
                            }
                        }, (Exception e) -> {
                            callback.fail(new Msg_pay(getMsgByBillCode(e), getMsgByBillMessage(e)));
                        });
            } catch (Exception e) {
                Log.e("mHuaweiPay", "queryPurchases ERROR = " + e);
            }
        }
    }

       /**
        * Target of the emitter listener registered in onInit. Passes the result unchanged to the
        * helper and does nothing before onInit.
        */
       public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(mHuaweiPay != null){
            mHuaweiPay.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    /**
     * Copies product id, order id and purchase token from the parsed data and keeps
     * purchaseDataStr as the raw purchase info. Returns null for null data.
     */
    private PurchaseHuaweiBean getPurchaseHuaweiBean(InAppPurchaseData inAppPurchaseData, String purchaseDataStr) {
        if (inAppPurchaseData == null) {
            return null;
        }
        PurchaseHuaweiBean purchaseHuaweiBean = new PurchaseHuaweiBean();
        purchaseHuaweiBean.setProductId(inAppPurchaseData.getProductId());
        purchaseHuaweiBean.setOrderHwID(inAppPurchaseData.getOrderID());
        purchaseHuaweiBean.setPurchaseToken(inAppPurchaseData.getPurchaseToken());
        purchaseHuaweiBean.setPurchaseInfo(purchaseDataStr);
        return purchaseHuaweiBean;

    }

    /**
     * An IapApiException's status code is resolved through getSubMsgCodeByOriginCode. Any other
     * exception returns the value stored under 20003 directly, without that resolution.
     */
    private String getMsgByBillCode(Exception e) {
        if (e instanceof IapApiException) {
            IapApiException iapApiException = (IapApiException) e;

            return getSubMsgCodeByOriginCode(iapApiException.getStatusCode());
        } else {
            return mDefaultMsg.get(20003);
        }
    }

    /**
     * Pairs with getMsgByBillCode. An IapApiException gives an empty message because its status
     * code carries the meaning; other exceptions give their own message, which may be null.
     */
    private String getMsgByBillMessage(Exception e) {
        if (e instanceof IapApiException) {
            return "";
        } else {
            return e.getMessage();
        }
    }


}

/*
 * Wraps the Huawei in-app purchase client for three flows: starting a purchase, consuming an owned
 * purchase, and listing owned purchases. A purchase runs in two halves. pay creates a purchase
 * intent and launches the checkout screen. The host activity must then pass its activity result to
 * onActivityResult, which parses the outcome and calls the listeners that pay stored. Those
 * listeners live in instance fields, so onActivityResult should follow a pay call on the same
 * instance. consume and queryPurchases report only through the listeners passed to each call.
 * Failures raised here are wrapped as IapApiException with status 20000, 20001 or 20002.
 */
package com.lorriria.nt.ability.plugin.adpter.huawei;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPay {
    private static final String TAG = "HuaweiPay";
    /**
     * Set by every pay call and read later by onActivityResult, because the checkout result does
     * not come back through the task callbacks. A second pay call made before the first result
     * arrives replaces both listeners.
     */
    private OnFailureListener mPayOnFailureListener;
    private  onPayListener mPayOnSuccessListener;
    /**
     * Request code passed to startResolutionForResult. onActivityResult handles only results that
     * carry this code and ignores all others in its default branch.
     */
    private static final int REQUEST_CODE_PAY = 6666;

    //是否登录华为账号
    private boolean handleSignInError(Exception error){
        // Returns true only for an IapApiException whose status is 6003, the code this class
        // treats as not signed in. Every caller only logs on true and forwards the same error to
        // its failure listener either way.
        if(error instanceof IapApiException){
            IapApiException exception = (IapApiException) error;
            if (exception.getStatusCode() == 6003) {
                // 未登录华为账号，需要先登录
                Log.e(TAG, "华为账号未登录错误(6003): 请确保用户已登录华为账号");
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the listeners, builds a request from sku, priceType and orderId, and starts
     * createPurchaseIntent. Neither listener is called when the checkout opens successfully; the
     * outcome arrives later through onActivityResult.
     */
    public void pay(Activity activity, String sku, int priceType, String orderId, onPayListener mPayOnNewSuccessListener, OnFailureListener mPayOnFailureListener)
    {
        Log.d(TAG, "开始支付流程: sku=" + sku + ", priceType=" + priceType + ", orderId=" + orderId);
        
        this.mPayOnFailureListener = mPayOnFailureListener;
        this.mPayOnSuccessListener = mPayOnNewSuccessListener;

        // 第一步：创建订单，调用createPurchaseIntent接口
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(sku);
        req.setPriceType(priceType);
        // The orderId is sent as the request's developer payload; nothing else in this class reads
        // it back.
        req.setDeveloperPayload(orderId);
        
        Log.d(TAG, "配置PurchaseIntentReq: productId=" + sku + 
            ", priceType=" + priceType + 
            ", developerPayload=" + orderId);

        Log.d(TAG, "开始调用createPurchaseIntent接口");
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
        
        task.addOnSuccessListener(result -> {
            Log.d(TAG, "createPurchaseIntent成功回调");
            Status status = result.getStatus();
            // A status with a resolution carries the checkout screen to launch. Without one there
            // is nothing to show, so the failure listener gets status 20001 and no activity result
            // will follow.
            if (status.hasResolution()) {
                try {
                    // 第二步：获取支付链接，拉起华为支付收银台
                    Log.d(TAG, "订单创建成功，开始拉起华为支付收银台: statusCode=" + status.getStatusCode());
                    // The result comes back in the activity's onActivityResult with
                    // REQUEST_CODE_PAY, and it must be forwarded to this object's onActivityResult
                    // for the stored listeners to fire.
                    status.startResolutionForResult(activity, REQUEST_CODE_PAY);
                } catch (IntentSender.SendIntentException exp) {
                    Log.e(TAG, "拉起收银台失败: " + exp.getMessage(), exp);
                    // 拉起收银台失败
                    Status eventStatus=new Status(20000);
                    this.mPayOnFailureListener.onFailure(new IapApiException(eventStatus));
                }
            } else {
                Log.e(TAG, "订单创建结果没有Resolution，状态码: " + status.getStatusCode() + ", 状态消息: " + status.getStatusMessage());
                // 没有可拉起的收银台
                Status eventStatus=new Status(20001);
                this.mPayOnFailureListener.onFailure(new IapApiException(eventStatus));
            }
        }).addOnFailureListener(error -> {
            Log.e(TAG, "createPurchaseIntent失败: " + error.getMessage(), error);
            if (error instanceof IapApiException) {
                Log.e(TAG, "IapApiException错误码: " + ((IapApiException) error).getStatusCode());
            }
            // 处理订单创建中产生的错误信息
            if(handleSignInError(error)){
                Log.e(TAG, "支付失败: 华为账号未登录，请先登录华为账号");
            }
            this.mPayOnFailureListener.onFailure(error);
        });
    }

    /**
     * Consumes the purchase identified by the token and passes the service result to the success
     * listener unchanged. The listeners are per call, unlike pay, so overlapping consume calls do
     * not replace each other's callbacks.
     */
    public void consume(Activity activity, String mPurchaseToken, OnSuccessListener<ConsumeOwnedPurchaseResult> mOnSuccessListener, OnFailureListener mOnFailedListener)
    {
        Log.d(TAG, "开始消耗商品: purchaseToken=" + mPurchaseToken);
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(mPurchaseToken);

        Log.d(TAG, "调用consumeOwnedPurchase接口");
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);
        
        task.addOnSuccessListener(result -> {
            Log.d(TAG, "消耗商品成功: responseCode=" + result.getReturnCode());
            mOnSuccessListener.onSuccess(result);
        }).addOnFailureListener(error -> {
            Log.e(TAG, "消耗商品失败: " + error.getMessage(), error);
            if (error instanceof IapApiException) {
                Log.e(TAG, "IapApiException错误码: " + ((IapApiException) error).getStatusCode());
            }
            //处理商品消耗中的异常
            if (handleSignInError(error)) {
                Log.e(TAG, "消耗商品失败: 华为账号未登录，请先登录华为账号");
            }
            mOnFailedListener.onFailure(error);
        });
    }

    /**
     * Called once on a successful payment with one entry that holds both the parsed purchase data
     * and its raw string.
     */
    public interface onPayListener{
        public void OnSuccess(MyInAppPurchaseData result);
    }

    /**
     * Receives the full list from queryPurchases. Entries for unpaid or unparseable purchases hold
     * only the raw string, so callers must check for parsed data.
     */
    public interface onQueryListener{
        public void OnSuccess(List<MyInAppPurchaseData> result);
    }

    public void queryPurchases(Activity activity, String productType, onQueryListener onQuerySuccessListener, OnFailureListener queryOnFailureListener) {
        Log.d(TAG, "开始查询订单: productType=" + productType);
        
        // 创建查询请求
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        
        // 根据productType类型选择正确的priceType常量
        int priceType;
        // Only the exact string "subs" selects 2. Any other value, including "inapp" or null,
        // selects 0, because the equals call is made on the literal.
        if ("subs".equals(productType)) {
            // 订阅型商品
            priceType = 2;
        } else {
            // 消耗型商品 (inapp)
            priceType = 0;
        }
        
        req.setPriceType(priceType);
        Log.d(TAG, "设置查询类型: priceType=" + priceType + " (0:消耗型商品, 2:订阅型商品)");

        // 调用obtainOwnedPurchases接口
        Log.d(TAG, "调用obtainOwnedPurchases接口");
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);
        
        task.addOnSuccessListener(result -> {
            // 获取已购商品成功
            Log.d(TAG, "查询订单成功");
            // Each returned string yields exactly one entry, whether it parses or not. For
            // example, three strings with purchase state 0, state 1 and unparseable JSON give a
            // list of three. Only the first entry has parsed data set; the other two keep just the
            // raw string.
            List<MyInAppPurchaseData> inAppPurchaseDataList = new ArrayList<>();
            // A null result or a null data list still reaches the success listener, as an empty
            // list rather than a failure.
            if (result != null && result.getInAppPurchaseDataList() != null) {
                Log.d(TAG, "订单数量: " + result.getInAppPurchaseDataList().size());
                
                for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                    MyInAppPurchaseData myInAppPurchaseData = new MyInAppPurchaseData();
                    
                    // 保存原始JSON字符串
                    String purchaseDataStr = result.getInAppPurchaseDataList().get(i);
                    // The raw string is stored before parsing so it survives a parse failure.
                    myInAppPurchaseData.setInAppPurchaseDataStr(purchaseDataStr);
                    
                    try {
                        // 将JSON字符串解析为InAppPurchaseData对象
                        InAppPurchaseData purchaseData = new InAppPurchaseData(purchaseDataStr);
                        int purchaseState = purchaseData.getPurchaseState();
                        
                        Log.d(TAG, "订单[" + i + "] productId=" + purchaseData.getProductId() + 
                            ", purchaseState=" + purchaseState + 
                            ", purchaseToken=" + purchaseData.getPurchaseToken());
                            
                        // 检查订单状态是否为已支付(0)
                        if (purchaseState == 0) {
                            myInAppPurchaseData.setInAppPurchaseData(purchaseData);
                            Log.d(TAG, "订单状态为已支付(0)，添加到有效订单列表");
                        } else {
                            Log.d(TAG, "订单状态不是已支付(0)，不添加到有效订单数据");
                        }
                    } catch (Exception e) {
                        // The parse error is logged and swallowed. The entry is still added below,
                        // without parsed data.
                        Log.e(TAG, "解析订单数据异常: " + e.getMessage(), e);
                    }
                    
                    inAppPurchaseDataList.add(myInAppPurchaseData);
                }
            } else {
                Log.d(TAG, "没有查询到订单数据");
            }
            
            Log.d(TAG, "返回查询到的订单列表，数量: " + inAppPurchaseDataList.size());
            onQuerySuccessListener.OnSuccess(inAppPurchaseDataList);
        }).addOnFailureListener(error -> {
            Log.e(TAG, "查询订单失败: " + error.getMessage(), error);
            if (error instanceof IapApiException) {
                Log.e(TAG, "IapApiException错误码: " + ((IapApiException) error).getStatusCode());
            }
            // 处理获取商品的异常
            if (handleSignInError(error)) {
                Log.e(TAG, "查询订单失败: 华为账号未登录，请先登录华为账号");
            }
            queryOnFailureListener.onFailure(error);
        });
    }

    /**
     * Must be called from the host activity with its own onActivityResult arguments. resultCode is
     * only logged; success or failure is decided from the return code parsed out of the intent.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        
        switch (requestCode) {
            case REQUEST_CODE_PAY: {
                try {
                    // A null intent is reported as status 20002. The break then leaves the outer
                    // switch, so the intent is never parsed.
                    if (data == null) {
                        Log.e(TAG, "支付结果Intent为null，可能用户取消了支付");
                        Status eventStatus = new Status(20002);
                        mPayOnFailureListener.onFailure(new IapApiException(eventStatus));
                        break;
                    }
                    
                    Log.d(TAG, "开始解析支付结果");
                    // 第三步：处理支付结果
                    IapClient mClient = Iap.getIapClient(activity);
                    PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
                    int returnCode = purchaseResultInfo.getReturnCode();
                    Log.d(TAG, "支付结果返回码: " + returnCode);
                    
                    // Return code 0 is the only success case. Any other code is sent to the
                    // failure listener as an IapApiException carrying that same code; for example,
                    // a return code of 1 arrives as status 1.
                    switch (returnCode) {
                        case 0:
                            Log.d(TAG, "支付成功 (ORDER_STATE_SUCCESS)");
                            // 支付凭证InAppPurchaseData
                            String purchaseDataStr = purchaseResultInfo.getInAppPurchaseData();
                            Log.d(TAG, "购买数据: " + purchaseDataStr);

                            try {
                                InAppPurchaseData inAppPurchaseData = new InAppPurchaseData(purchaseDataStr);
                                Log.d(TAG, "解析购买数据成功，productId=" + inAppPurchaseData.getProductId() + 
                                    ", purchaseToken=" + inAppPurchaseData.getPurchaseToken());
                                MyInAppPurchaseData myInAppPurchaseData = new MyInAppPurchaseData();
                                myInAppPurchaseData.setInAppPurchaseData(inAppPurchaseData);
                                myInAppPurchaseData.setInAppPurchaseDataStr(purchaseDataStr);
                                Log.d(TAG, "调用支付成功回调");
                                mPayOnSuccessListener.OnSuccess(myInAppPurchaseData);
                            } catch (Exception e) {
                                Log.e(TAG, "解析购买数据异常: " + e.getMessage(), e);
                            }
                            break;
                        default:
                            Log.e(TAG, "支付失败，返回码: " + returnCode);
                            // 处理支付失败，返回了错误信息
                            Status eventStatus = new Status(purchaseResultInfo.getReturnCode());
                            mPayOnFailureListener.onFailure(new IapApiException(eventStatus));
                            break;
                    }
                } catch (Exception exp) {
                    Log.e(TAG, "处理支付结果异常: " + exp.getMessage(), exp);
                    // 处理支付结果中产生的异常
                    exp.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }
}

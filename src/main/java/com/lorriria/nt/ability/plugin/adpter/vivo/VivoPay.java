/*
 * A process-wide singleton over the vivo union SDK. Its constructor registers the account and
 * missed-order handlers once. login and queryPurchases each park one listener in a field, which
 * the matching SDK event takes out and clears. pay, consume and the exit dialog hand their data or
 * callbacks straight to the SDK without that bookkeeping.
 */
package com.lorriria.nt.ability.plugin.adpter.vivo;

import android.app.Activity;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Collections;
import java.util.List;

/**
 * The vivo adapter's side of the vivo union SDK: account login, pay, reporting an order complete,
 * the missed-order query and the exit dialog. Codes handed to failure: 2000 login cancelled,
 * -200 exit cancelled.
 */
public class VivoPay {
    /**
     * Created on the first getInstance call and kept afterwards. Later calls return it and ignore
     * their activity argument.
     */
    private static VivoPay instance;
    /**
     * The single pending login listener; a second login before the first event replaces it.
     */
    private OnLoginCallback mLoginCallback;
    private OnQueryPurchasesListener mQueryListener;

    public interface OnLoginCallback {
        void success(String userName, String vivoOpenId, String authToken);

        void failure(int code);
    }

    public interface OnQueryPurchasesListener {
        void success(List list);

        void failure(int code, String msg);
    }

    public interface OnDestoryListener {
        void success();

        void failure(int code);
    }

    private VivoPay(Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, String openId, String authToken) {
                // Taken and cleared first, so only one event answers a login and any later event
                // finds null.
                OnLoginCallback callback = mLoginCallback;
                mLoginCallback = null;
                if (callback != null) {
                    callback.success(userName, openId, authToken);
                }
            }

            @Override
            public void onVivoAccountLogout(int requestCode) {
            }

            @Override
            public void onVivoAccountLoginCancel() {
                OnLoginCallback callback = mLoginCallback;
                mLoginCallback = null;
                if (callback != null) {
                    callback.failure(2000);
                }
            }
        });
        // Missed orders are passed unchanged to the pending query listener. An event that arrives
        // with no listener waiting is dropped.
        VivoUnionSDK.registerMissOrderEventHandler(activity, orders -> {
            OnQueryPurchasesListener listener = mQueryListener;
            mQueryListener = null;
            if (listener != null) {
                listener.success(orders);
            }
        });
    }

    /**
     * Synchronized so two threads cannot both build an instance and register the handlers twice.
     */
    public static synchronized VivoPay getInstance(Activity activity) {
        if (instance == null) {
            instance = new VivoPay(activity);
        }
        return instance;
    }

    public void login(Activity activity, OnLoginCallback callback) {
        mLoginCallback = callback;
        VivoUnionSDK.login(activity);
    }

    public void pay(Activity activity, String appId, String orderNo, String productName, String productDesc, String amount,
                    String vivoSignature, String extUid, String notifyUrl, String roleId, String extInfo, VivoPayCallback callback) {
        // Every value goes into the builder as given; the amount and the signature arrive as
        // strings and are not computed here.
        VivoPayInfo payInfo = new VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(orderNo)
                .setProductName(productName)
                .setProductDesc(productDesc)
                .setOrderAmount(amount)
                .setVivoSignature(vivoSignature)
                .setExtUid(extUid)
                .setNotifyUrl(notifyUrl)
                .setRoleId(roleId)
                .setExtInfo(extInfo)
                .build();
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    /** Reports the order complete, so that the missed-order query no longer returns it. */
    public void consume(String purchaseToken) {
        // Reports one token per call, wrapped in a one-element list.
        VivoUnionSDK.reportOrderComplete(Collections.singletonList(purchaseToken), false);
    }

    public void queryPurchases(Activity activity, String vivoOpenId, OnQueryPurchasesListener listener) {
        // The listener is stored before the query starts, so the result event can find it.
        mQueryListener = listener;
        VivoUnionSDK.queryMissOrderResult(vivoOpenId);
    }

    public void destory(Activity activity, OnDestoryListener listener) {
        // The listener is answered from the dialog's outcome: confirm leads to success, and cancel
        // leads to failure.
        VivoUnionSDK.exit(activity, new VivoExitCallback() {
            @Override
            public void onExitCancel() {
                listener.failure(-200);
            }

            @Override
            public void onExitConfirm() {
                listener.success();
            }
        });
    }
}

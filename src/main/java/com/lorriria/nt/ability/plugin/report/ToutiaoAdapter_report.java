/*
 * Bridges report requests to the BDConvert conversion SDK. On first use, send calls initJl, which
 * takes the log, play-session and OAID settings from the incoming options and registers a
 * lifecycle callback that logs SDK outcomes. send then picks a ConvertReportHelper call based on
 * toutiaoType. isInit belongs to each instance and is set as soon as BDConvert.init has been
 * called, so only the first send's options configure the SDK. event is a separate path that wraps
 * one key and string value into an eventV3 payload and does not initialize anything.
 */
package com.lorriria.nt.ability.plugin.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巨量sdk埋点上报第三方插件
 */
public class ToutiaoAdapter_report extends PluginAdapter<Plugin_entry> {

    private static final String TAG = "ToutiaoAdapter_report";

    private boolean isInit = false;

    public ToutiaoAdapter_report() {
        classPath2CheckEnabled = "com.bytedance.ads.convert.event.ConvertReportHelper";
        name = "toutiao";
        version = "1.0.5";

        apiList.add("send");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    // 巨量引擎初始化
    public void initJl(Context applicationContext, Activity activity, Plugin_report.Opt_send opt_send) {
        // The three option flags are read once here, so later sends with different logEnable,
        // enablePlay or oaidEnable values change nothing.
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        bdConvertConfig.setEnableLog(opt_send.logEnable); // 设置sdk是否开启log
        bdConvertConfig.setPlaySessionEnable(opt_send.enablePlay);  // 是否开启 PlaySession
        bdConvertConfig.setEnableOAID(opt_send.oaidEnable); // 是否开启oaid
        bdConvertConfig.setLifecycleCallback(new BDConvertLifecycleCallback() {
            @Override
            public void onInitSuccess() {
                Log.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFailure(int reason, Throwable e) {
                Log.e(TAG, "onInitFailure: " + reason, e);
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSON errors are rethrown as unchecked exceptions because these callback
                    // methods declare no checked exceptions.
                    jsonObject.put("reason", reason);

                    String msg = "";
                    // A null throwable falls back to an empty message instead of calling
                    // getMessage on null.
                    if (e != null) {
                        msg = e.getMessage();
                    }
                    jsonObject.put("error_msg", msg);

                } catch (JSONException e1) {
                    throw new RuntimeException(e1);
                }


            }

            @Override
            public void onEventSendSuccess(String eventName, String requestId) {
                Log.d(TAG, "onEventSendSuccess: " + eventName + "-" + requestId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event_name", eventName);
                    jsonObject.put("request_id", requestId);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onEventSendFailure(String eventName, int reason, String requestId, Throwable throwable) {
                Log.e(TAG, "onEventSendFailure: " + eventName + "-" + reason + " " + requestId, throwable);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event_name", eventName);
                    jsonObject.put("reason", reason);
                    jsonObject.put("request_id", requestId);

                    String msg = "";
                    if (throwable != null) {
                        msg = throwable.getMessage();
                    }
                    jsonObject.put("error_msg", msg);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }

            @Override
            public void onOtherError(int reason, Throwable e) {
                Log.e(TAG, "onOtherError: " + reason, e);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reason", reason);

                    String msg = "";
                    if (e != null) {
                        msg = e.getMessage();
                    }
                    jsonObject.put("error_msg", msg);
                } catch (JSONException e1) {
                    throw new RuntimeException(e1);
                }

            }
        });
        // 检测applicationContext的类型，根据实际类型选择调用专用方法
        if (applicationContext instanceof Activity) {
            // 如果是Activity类型，调用专门支持Activity的方法
            BDConvert.INSTANCE.init(applicationContext.getApplicationContext(), bdConvertConfig, activity);
        } else {
            // 如果不是Activity类型（如Application），调用不带Activity参数的方法
            BDConvert.INSTANCE.init((Application) applicationContext.getApplicationContext(), bdConvertConfig);
            // 注意：此时传入的activity参数将被忽略
            Log.w(TAG, "初始化时没有传入Activity，可能需要后续手动调用sendLaunchEvent");
        }
        // The flag is set as soon as init has been issued, not in onInitSuccess. A failure
        // reported later through onInitFailure therefore does not cause another init attempt.
        isInit = true;
    }


    /** [外部调用] 巨量引擎 */
    public void send(Activity activity, Plugin_report.Opt_send opt_send, Callback<Plugin_report.Result_send> callback) {
        if (!isInit) {
            // The activity is passed as both arguments, so initJl's instanceof Activity check is
            // true and the Activity-aware init overload is the one used from here.
            initJl(activity, activity, opt_send);
        }

        try {
            //上报事件
            if ("register".equals(opt_send.toutiaoType))
            {
                // "register" is sent as a custom account_create event with accountId under the key
                // account, while "create" maps to the SDK's own register event with registerMode.
                JSONObject eventData = new JSONObject();
                try {
                    // A JSONException here is only printed, and the event is still sent with the
                    // fields already put.
                    eventData.put("account", opt_send.accountId);  // 根据实际业务传值
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ConvertReportHelper.onEventV3("account_create", eventData);
            }
            else if ("create".equals(opt_send.toutiaoType)){
                // 上报注册事件
                ConvertReportHelper.onEventRegister(opt_send.registerMode, true);
            }
            else if ("login".equals(opt_send.toutiaoType)){
                // 上报登录
                JSONObject eventData = new JSONObject();
                try {
                    // Login is always reported with success set to true; only loginMode comes from
                    // the caller.
                    eventData.put("login_mode", opt_send.loginMode);
                    eventData.put("success", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ConvertReportHelper.onEventV3("login", eventData);
            }
            else if ("pay".equals(opt_send.toutiaoType)){
                // paymentChannel is overwritten with alipay before reporting, which replaces any
                // caller value and changes the shared option object itself.
                opt_send.paymentChannel = "alipay";
                Log.i(TAG, "支付: " +
                        opt_send.contentType + " " +
                        opt_send.contentName + " " +
                        opt_send.contentId + " " +
                        opt_send.contentNum + " " +
                        opt_send.paymentChannel + " " +
                        opt_send.currency + " " +
                        opt_send.isSuccess + " " +
                        opt_send.currencyAmount);
                // 用户支付
                ConvertReportHelper.onEventPurchase(opt_send.contentType,
                        opt_send.contentName,
                        opt_send.contentId,
                        opt_send.contentNum,
                        opt_send.paymentChannel,
                        opt_send.currency,
                        opt_send.isSuccess,
                        opt_send.currencyAmount);
            }
            // A toutiaoType that matches no branch, including null (equals on a literal is
            // null-safe), still reaches this line and reports code 1 without sending anything.
            callback.success(new Plugin_report.Result_send(1));
        }catch (Exception e){
            // Exceptions from the SDK calls end as success with code 0, matching the code the
            // other adapter uses for failures.
            e.printStackTrace();
            Log.e(TAG, "巨量SDK事件上报失败: " +e.getMessage());
            callback.success(new Plugin_report.Result_send(0));
        }
    }

    /***
     * [外部调用] eventv3 event
     * {eventName}的值为 调用事件上报方法传递的方法名, {jsonObject}参数的值为需要上报的参数
     * 兼容外围开发者需要上报此事件，此事件的value为动态参数，请填写json格式的string
     */
    public void event(String eventName, String key, String jsonObject) throws JSONException {
        // The value is stored as a plain string and not parsed, so JSON text such as {"a":1} is
        // sent as the string value of key, not as a nested object.
        JSONObject tempdata = new JSONObject();
        tempdata.put(key, jsonObject);
        ConvertReportHelper.onEventV3(eventName, tempdata);
    }

}

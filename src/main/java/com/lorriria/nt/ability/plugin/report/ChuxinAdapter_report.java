/*
 * Forwards "send" report events to GDSDK. send passes startReport to GDSDKManager.executeWithSDK
 * as a lambda, together with the callback and a Msg_report constructor reference. startReport then
 * dispatches on eventType: "chooseRole", "createRole", or any other value as a custom event whose
 * JSON value is turned into a map by jsonElementToMap. Each branch checks its required fields in
 * order and fails on the first one missing, returning before the SDK call. Every use of the
 * callback in startReport is guarded, so a null callback is tolerated there.
 */
package com.lorriria.nt.ability.plugin.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.gd.sdk.GDSDK;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class ChuxinAdapter_report extends PluginAdapter<Plugin_entry> {
    private static final String TAG = "ChuxinAdapter_report";
    private static boolean isInit = false;
    /**
     * One shared Gson instance is reused by jsonElementToMap for every conversion.
     */
    private static final Gson gson = new Gson();

    public ChuxinAdapter_report() {
        this.classPath2CheckEnabled = "com.gd.sdk.GDSDK";
        this.name = "chuxin";
        this.version = "1.0.0";
        this.apiList.add("send");
    }

    private void doInit(Activity context) {
        GBCommonSDK.onCreate(context);
    }

    @Override
    protected void setDefaultMsg(Context ctx) {
        super.setDefaultMsg(ctx);
    }

    public void send(Activity context, Plugin_report.Opt_send opt, Callback<Plugin_report.Result_send> callback) {
        // startReport is not called directly; executeWithSDK decides when and whether the lambda
        // runs.
        GDSDKManager.getInstance(context).executeWithSDK(context, callback, ()->{
            startReport(context, opt, callback);
        }, Msg_report::new);
    }

    /**
     * 发送事件
     */
    private void startReport(Activity context, Plugin_report.Opt_send opt, Callback<Plugin_report.Result_send> callback) {
        // An empty eventType is rejected with the same "eventType is null" message as a null one.
        if (TextUtils.isEmpty(opt.eventType)) {
            if (callback != null) {
                callback.fail(new Msg_report("eventType is null"));
            }
            return;
        }
        // Checks data, roleId, roleName and roleLevel in that order, so data with an empty roleId
        // and no roleName reports only "roleId is null".
        if ("chooseRole".equals(opt.eventType)) {
            if (opt.data == null) {
                if (callback != null) {
                    callback.fail(new Msg_report("customData is null"));
                }
                return;
            }
            if (TextUtils.isEmpty(opt.data.roleId)) {
                if (callback != null) {
                    callback.fail(new Msg_report("roleId is null"));
                }
                return;
            }
            if (TextUtils.isEmpty(opt.data.roleName)) {
                if (callback != null) {
                    callback.fail(new Msg_report("roleName is null"));
                }
                return;
            }
            if (TextUtils.isEmpty(opt.data.roleLevel)) {
                if (callback != null) {
                    callback.fail(new Msg_report("roleLevel is null"));
                }
                return;
            }
            GDSDK.valvivikSaveRoleName(context, opt.data.roleId, opt.data.roleName, opt.data.roleLevel);
            if (callback != null) {
                callback.success(new Plugin_report.Result_send(1));
            }
        } else if ("createRole".equals(opt.eventType)) {
            if (opt.data == null) {
                if (callback != null) {
                    callback.fail(new Msg_report("customData is null"));
                }
                return;
            }
            if (TextUtils.isEmpty(opt.data.roleId)) {
                if (callback != null) {
                    callback.fail(new Msg_report("roleId is null"));
                }
                return;
            }
            if (TextUtils.isEmpty(opt.data.roleName)) {
                if (callback != null) {
                    callback.fail(new Msg_report("roleName is null"));
                }
                return;
            }
            GDSDK.valvivikNewRoleName(context, opt.data.roleId, opt.data.roleName);
            if (callback != null) {
                callback.success(new Plugin_report.Result_send(1));
            }
        } else {
            // Only data must be non-null here; customKey is passed to the SDK unchecked, even when
            // null or empty.
            if (opt.data == null) {
                if (callback != null) {
                    callback.fail(new Msg_report("customData is null"));
                }
                return;
            }
            String customKey = opt.data.customKey;
            JsonElement customValue = opt.data.customValue;
            // Any exception from the conversion or the SDK call becomes a fail message of "error :
            // " plus the exception's toString.
            try {
                GDSDK.valvivikEvent(context, customKey, jsonElementToMap(customValue));
                if (callback != null) {
                    callback.success(new Plugin_report.Result_send(1));
                }
            } catch (Exception e) {
                if (callback != null) {
                    callback.fail(new Msg_report("error : " + e));
                }
            }
        }
    }

    /**
     * Converts by kind: a null or JsonNull element gives an empty map, an object goes through
     * Gson, a primitive gives {"value": its string}, so 5 becomes {"value":"5"}, and an array
     * gives {"value": its JSON text}, so [1,2] becomes {"value":"[1,2]"}.
     */
    public static Map<String, Object> jsonElementToMap(JsonElement jsonElement) {
        try {
            if (jsonElement == null || jsonElement.isJsonNull()) {
                return Collections.emptyMap();
            }
            if (jsonElement.isJsonObject()) {
                // The anonymous TypeToken subclass captures the generic type Map<String, Object>;
                // with it, Gson reads JSON numbers inside the object as Double.
                Type type = new TypeToken<Map<String, Object>>() {}.getType();
                return gson.fromJson(jsonElement, type);
            }
            if (jsonElement.isJsonPrimitive()) {
                return Collections.singletonMap("value", jsonElement.getAsString());
            }
            return Collections.singletonMap("value", jsonElement.toString());
        } catch (Exception e) {
            // A conversion error is printed to stderr and yields an empty map, so the event is
            // still sent, just without parameters.
            System.err.println("解析 customValue 出错: " + e.getMessage());
            return Collections.emptyMap();
        }
    }

}

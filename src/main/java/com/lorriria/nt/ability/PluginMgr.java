/*
 * init creates each class that PluginList returns through its no-arg constructor, collects the
 * plugin's adapters, registers them and files the plugin by name. run looks up the plugin, the
 * adapter and the api in that order, turns the data into the api's Opt type with Gson, and invokes
 * the method by reflection on the main thread.
 */
package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.luck.picture.lib.engine.ImageEngine;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.plugin.PluginList;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates every plugin that PluginList names, registers their adapters and runs the game's
 * calls on them.
 */
public class PluginMgr {
    private static final String TAG = "PluginMgr";
    private static final PluginMgr instance = new PluginMgr();

    public interface OnDeviceCallback {
        String result();
    }

    public interface OnChannelPackNameCallback {
        String result();
    }

    public OnDeviceCallback onDeviceCallback;
    public OnChannelPackNameCallback onChannelPackNameCallback;
    public ImageEngine pickerImageEngine;

    private final HashMap<String, Plugin> plugins = new HashMap<>();
    private final Gson gson = new Gson();
    private boolean debug;
    private long bootTime;

    public static PluginMgr getInstance() {
        return instance;
    }

    public static String getDeviceId(Context context) {
        // Gives an empty string until init supplies a callback; the context is not used.
        return instance.onDeviceCallback != null ? instance.onDeviceCallback.result() : "";
    }

    public void init(Context context, boolean debug, OnDeviceCallback onDeviceCallback, OnChannelPackNameCallback onChannelPackNameCallback) {
        this.debug = debug;
        this.onDeviceCallback = onDeviceCallback;
        this.onChannelPackNameCallback = onChannelPackNameCallback;
        // Calling init again rebuilds every plugin from scratch.
        plugins.clear();
        for (Class clazz : PluginList.getAllClassByStatic()) {
            try {
                // A class without an accessible no-arg constructor throws here, and its plugin is
                // skipped.
                Plugin plugin = (Plugin) clazz.getDeclaredConstructor().newInstance();
                ArrayList<PluginAdapter> adapters = new ArrayList<>();
                plugin.onPrepareAdapters2Register(adapters);
                for (PluginAdapter adapter : adapters) {
                    register(context, plugin, adapter);
                }
                // Filed under the name its constructor set; two plugins with the same name leave
                // only the later one.
                plugins.put(plugin.name, plugin);
            } catch (Throwable e) {
                // A plugin whose creation or adapter preparation throws is left out, together with
                // every adapter it had registered.
                Log.e(TAG, "plugin " + clazz.getName() + " not created", e);
            }
        }
    }

    private void register(Context context, Plugin plugin, PluginAdapter adapter) {
        adapter.plugin = plugin;
        adapter.context = context;
        // Stored even when disabled, so run can answer adapter_disabled instead of
        // adapter_not_found.
        plugin.adapters.put(adapter.name, adapter);
        // context is set first because a stringXml2CheckEnabled resource is looked up through it.
        if (!adapter.isEnabled()) {
            Log.i(TAG, plugin.name + "/" + adapter.name + " disabled: no " + adapter.classPath2CheckEnabled);
            return;
        }
        try {
            // setDefaultMsg runs before onInit, so the code map is ready during init. A throw from
            // either one is logged, and the adapter stays registered and callable.
            adapter.setDefaultMsg(context);
            adapter.onInit(context);
        } catch (Throwable e) {
            Log.e(TAG, plugin.name + "/" + adapter.name + " failed to init", e);
        }
    }

    /** Marks the start of a launch of the game screen. */
    public void initBootStatus() {
        bootTime = System.currentTimeMillis();
    }

    /**
     * Runs api of the named plugin's adapter with data turned into the api's Opt type. Every
     * outcome, an unknown plugin, adapter or api included, comes back through callback.
     */
    @SuppressWarnings("unchecked")
    public <T> void run(Activity activity, String pluginName, String adapterName, String api, Object data, Callback<T> callback) {
        Plugin plugin = plugins.get(pluginName);
        if (plugin == null) {
            callback.fail(new Msg("plugin_not_found", "no plugin " + pluginName));
            return;
        }
        // A null or empty adapter name selects the adapter named "default".
        PluginAdapter adapter = (PluginAdapter) plugin.adapters.get(TextUtils.isEmpty(adapterName) ? "default" : adapterName);
        if (adapter == null) {
            callback.fail(new Msg("adapter_not_found", "no adapter " + adapterName + " in " + pluginName));
            return;
        }
        // Checked again on every call, which repeats the resource lookup or Class.forName each
        // time.
        if (!adapter.isEnabled()) {
            callback.fail(new Msg("adapter_disabled", pluginName + "/" + adapterName + " is disabled"));
            return;
        }
        Method method = findApi(adapter, api);
        if (method == null) {
            callback.fail(new Msg("api_not_found", "no api " + api + " in " + pluginName + "/" + adapterName));
            return;
        }
        Object opt;
        try {
            // Data may be a parsed JsonElement, JSON text, or any object Gson can turn into a
            // tree. For example, the text {"key":"a"} and a JsonObject with key a give the same
            // Opt. Null data gives a null Opt.
            JsonElement json = data instanceof JsonElement ? (JsonElement) data
                    : data instanceof String ? gson.fromJson((String) data, JsonElement.class)
                    : gson.toJsonTree(data);
            // Index 1 is the Opt parameter, which findApi has made sure exists.
            opt = gson.fromJson(json, method.getParameterTypes()[1]);
        } catch (Exception e) {
            callback.fail(new Msg("opt_error", e.toString()));
            return;
        }
        if (debug) {
            Log.d(TAG, "run " + pluginName + "/" + adapterName + "." + api + " " + data);
        }
        // Exceptions thrown inside the api become invoke_error failures; on success the api
        // answers the callback itself.
        Runnable call = () -> {
            try {
                method.invoke(adapter, activity, opt, callback);
            } catch (InvocationTargetException e) {
                // getCause is the api's own exception, unwrapped from the reflection wrapper.
                Log.e(TAG, "api " + api + " threw", e.getCause());
                callback.fail(new Msg("invoke_error", String.valueOf(e.getCause())));
            } catch (Exception e) {
                callback.fail(new Msg("invoke_error", e.toString()));
            }
        };
        // Apis run on the main thread: directly when the caller is already there, otherwise
        // posted, in which case run returns before the api starts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private Method findApi(PluginAdapter adapter, String api) {
        // An api has to be listed in apiList as well as declared; unlisted public methods can't be
        // reached.
        if (TextUtils.isEmpty(api) || !adapter.apiList.contains(api)) {
            return null;
        }
        // getMethods covers only public methods, inherited ones included. The first method of that
        // name with an Activity-accepting first parameter and a Callback third parameter wins, so
        // overloads of one name are not told apart.
        for (Method method : adapter.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(api) && types.length == 3
                    && types[0].isAssignableFrom(Activity.class) && Callback.class.isAssignableFrom(types[2])) {
                return method;
            }
        }
        return null;
    }
}

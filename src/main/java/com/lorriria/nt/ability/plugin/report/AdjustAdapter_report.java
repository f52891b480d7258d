/*
 * Forwards plugin report calls to the Adjust SDK: each public API lazily initializes Adjust
 * through doInit on its first use, then tracks an event, records ad revenue, reads device IDs or
 * adds a session callback parameter. The inherited isInited flag is the only shared state, so
 * whichever API runs first fixes the app token and deeplink setting, and tokens passed in later
 * calls are ignored. doInit also registers lifecycle callbacks that keep Adjust's resume and pause
 * in step with the app's activities. Outcomes reach the caller through Callback.success with a
 * status of 1 or 0.
 */
package com.lorriria.nt.ability.plugin.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeviceIdsRead;
import com.lorriria.core.Callback;
import com.lorriria.core.Core;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;
import com.lorriria.nt.ability.plugin.report.bean.ReyunGetParam;

import java.util.Map;

public class AdjustAdapter_report extends PluginAdapter<Plugin_entry> {

    private String TAG = "AdjustAdapter_report";
    private String googleAdId;

    /**
     * Registers the adapter's name, version and the four method names it exposes; these names
     * match the public methods below.
     */
    public AdjustAdapter_report() {
        this.classPath2CheckEnabled = "com.adjust.sdk.AdjustConfig";
        this.name = "adjust";
        this.version = "1.0.1";

        this.apiList.add("send");
        this.apiList.add("sendAd");
        this.apiList.add("get");
        this.apiList.add("addSessionCallbackParameter");
    }

    private void doInit(Context context, String appToken, boolean deeplink) {
        Log.i(TAG, "adjust doInit -->" + appToken);

        // Production environment, China URL strategy and verbose logging are fixed here and do not
        // depend on the options.
        AdjustConfig config = new AdjustConfig(context, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        config.setLogLevel(LogLevel.VERBOSE);
        if (deeplink) {
            // Each deferred deep link URL is re-emitted on Core.emitter as "adjustDeeplink";
            // returning true lets Adjust open the link itself.
            config.setOnDeeplinkResponseListener(deeplink1 -> {
                Core.emitter.emit("adjustDeeplink", deeplink1);
                Log.i("adjustDeeplink", "Deep link URL: " + deeplink1);
                return true;
            });
        }
        Adjust.onCreate(config);
        // Registering lifecycle callbacks does not replay a resume that has already happened, so
        // without this call the first session would start only on the next activity resume.
        Adjust.onResume();
        // A context that is neither an Application nor an Activity gets no lifecycle callbacks, so
        // later pauses and resumes are not reported.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } else if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
        // Set only after every step above finishes; if one throws, the flag stays false and the
        // next API call retries init.
        this.isInited = true;
    }

    /**
     * Any exception, including one from init, is caught and reported through success with status 0
     * rather than fail, so callers must check the status.
     */
    public void send(Activity activity, Plugin_report.Opt_send opt, Callback<Plugin_report.Result_send> callback) {
        try {
            if (!this.isInited) {
                doInit(activity, opt.appToken, opt.enableDeeplink);
            }

            AdjustEvent adjustEvent = new AdjustEvent(opt.eventToken);
            // A failure while copying the map stops adding the remaining parameters, but the event
            // is still tracked.
            try {
                if (opt.cbParam != null) {
                    for (Map.Entry<String, String> entry : opt.cbParam.entrySet()) {
                        adjustEvent.addCallbackParameter(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i(TAG, "adjust send " + opt.eventToken);
            Adjust.trackEvent(adjustEvent);
            callback.success(new Plugin_report.Result_send(1));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "adjsut err -->" + e.getMessage());
            callback.success(new Plugin_report.Result_send(0));
        }
    }

    /**
     * Unlike send, this has no try block, so an exception from init or the SDK reaches the caller
     * and the callback is not invoked.
     */
    public void sendAd(Activity activity, Plugin_report.Opt_sendAd opt, Callback<Plugin_report.Result_sendAd> callback) {
        if (!this.isInited) {
            doInit(activity, opt.appToken, opt.enableDeeplink);
        }
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // A null or empty currency falls back to "USD": revenue 0.02 with currency "" is recorded
        // as 0.02 USD.
        adjustAdRevenue.setRevenue(opt.revenue, TextUtils.isEmpty(opt.currency) ? "USD" : opt.currency);
        adjustAdRevenue.setAdRevenueNetwork(opt.networkName);
        adjustAdRevenue.setAdRevenueUnit(opt.adUnitId);
        adjustAdRevenue.setAdRevenuePlacement(opt.placement);

        Adjust.trackAdRevenue(adjustAdRevenue);
        callback.success(new Plugin_report.Result_sendAd(1));
    }

    /**
     * The callback fires asynchronously once Adjust has read the Google ad ID; the result holds
     * the Adjust adid first and the ad ID last, with two empty strings between them.
     */
    public void get(final Activity activity, Plugin_report.Opt_get opt, Callback<Plugin_report.Result_get> callback) {
        if (!this.isInited) {
            doInit(activity, opt.appToken, opt.enableDeeplink);
        }
        Adjust.getGoogleAdId(activity.getApplicationContext(), new OnDeviceIdsRead() {
            public void onGoogleAdIdRead(String adid) {
                ReyunGetParam result = new ReyunGetParam(Adjust.getAdid(), "", "", adid);
                callback.success(new Plugin_report.Result_get("get", "", 1, result));
            }
        });
    }

    public void addSessionCallbackParameter(Activity activity, Plugin_report.Opt_addSessionCallbackParameter opt, Callback<Plugin_report.Result_addSessionCallbackParameter> callback) {
        if (!this.isInited) {
            doInit(activity, opt.appToken, opt.enableDeeplink);
        }
        // A session callback parameter is attached by Adjust to every later session and event,
        // unlike the per-event parameters in send.
        Adjust.addSessionCallbackParameter(opt.key, opt.value);
        callback.success(new Plugin_report.Result_addSessionCallbackParameter(1));
    }

    /**
     * Holds no state and forwards only resume and pause to Adjust; the other lifecycle events are
     * ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}

// Stand-in for the AppLovin SDK's AppLovinSdk: one instance per process. initialize completes
// when the configuration has an SDK key (else it never completes) and answers on the main thread,
// after the call returns, with the consent state and the country of the device's locale. Ad views
// made without a context take the context of the last getInstance.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private Context context;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Not of the SDK: the context that ad views made without one use; none before getInstance. */
    public static synchronized Context standInContext() {
        if (instance == null) {
            throw new IllegalStateException("AppLovin SDK is not initialized");
        }
        return instance.context;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        String key = config.getSdkKey();
        if (key == null || key.isEmpty()) {
            return;
        }
        AppLovinSdkConfiguration.ConsentFlowUserGeography geography = settings.getTermsAndPrivacyPolicyFlowSettings().getDebugUserGeography();
        String country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(geography, country);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }
}

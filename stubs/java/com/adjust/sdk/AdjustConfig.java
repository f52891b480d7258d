package com.adjust.sdk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Adjust SDK 4.x configuration (com.adjust.sdk:adjust-android). */
public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";
    public static final String URL_STRATEGY_CHINA = "url_strategy_china";

    final String appToken;
    final String environment;
    String urlStrategy;
    LogLevel logLevel;
    OnDeeplinkResponseListener onDeeplinkResponseListener;
    final Map<String, String> sessionCallbackParameters = new LinkedHashMap<>();

    /**
     * The context is ignored and neither the token nor the environment is checked, unlike the real
     * SDK, which validates both.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setUrlStrategy(String urlStrategy) {
        this.urlStrategy = urlStrategy;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener onDeeplinkResponseListener) {
        this.onDeeplinkResponseListener = onDeeplinkResponseListener;
    }
}

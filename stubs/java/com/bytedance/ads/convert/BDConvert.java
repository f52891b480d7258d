package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bytedance.ads.convert.config.BDConvertConfig;

/**
 * Stand-in for the Ocean Engine conversion SDK entry (com.bytedance.ads.convert, a Kotlin object).
 * Nothing is sent: init keeps the config and reports success to its lifecycle callback.
 */
public class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();

    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        start(config);
    }

    public void init(Application application, BDConvertConfig config) {
        start(config);
    }

    private void start(BDConvertConfig config) {
        this.config = config;
        if (config.getLifecycleCallback() != null) {
            config.getLifecycleCallback().onInitSuccess();
        }
    }

    /** The config of the last init, or null before it. */
    public BDConvertConfig getConfig() {
        return config;
    }
}

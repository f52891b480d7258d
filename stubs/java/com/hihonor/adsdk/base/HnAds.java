// Stand-in for the Honor Ads SDK's HnAds: init keeps the config; no server is contacted.
package com.hihonor.adsdk.base;

import android.content.Context;

import com.hihonor.adsdk.base.init.HnAdConfig;

public class HnAds {
    private static final HnAds INSTANCE = new HnAds();
    private HnAdConfig config;

    public static HnAds get() {
        return INSTANCE;
    }

    public void init(Context context, HnAdConfig config) {
        this.config = config;
    }

    /** The config of the last init, or null before init. */
    public HnAdConfig getConfig() {
        return config;
    }
}

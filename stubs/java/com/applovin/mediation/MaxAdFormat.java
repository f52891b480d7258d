// Stand-in for the AppLovin MAX SDK's MaxAdFormat: the ad formats the project uses, each with its
// label and, for the banner formats, its size in dp (full-screen formats have none).
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", new AppLovinSdkUtils.Size(320, 50));
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", new AppLovinSdkUtils.Size(300, 250));
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", null);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", null);

    private final String label;
    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(String label, AppLovinSdkUtils.Size size) {
        this.label = label;
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}

// Stand-in for the Honor Ads SDK's HnAdConfig: app id and key, privacy controller and the app-wide
// reward listener.
package com.hihonor.adsdk.base.init;

public class HnAdConfig {
    private String appId;
    private String appKey;
    private HnRewardListener rewardListener;

    public String getAppId() {
        return appId;
    }

    public HnRewardListener getRewardListener() {
        return rewardListener;
    }

    public static class Builder {
        private final HnAdConfig config = new HnAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setSupportMultiProcess(boolean support) {
            return this;
        }

        public Builder setCustomController(HnCustomController controller) {
            return this;
        }

        public Builder setRewardListener(HnRewardListener listener) {
            config.rewardListener = listener;
            return this;
        }

        public HnAdConfig build() {
            return config;
        }
    }
}

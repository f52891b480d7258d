// Stand-in for the Huawei Ads Kit's RewardAdLoadListener (rewarded ad load result).
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}

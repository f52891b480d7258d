// Stand-in for the Honor Ads SDK's RewardAdLoadListener (rewarded ad load result).
package com.hihonor.adsdk.base.api.reward;

public interface RewardAdLoadListener {
    void onLoadSuccess(RewardExpressAd ad);

    void onFailed(String errCode, String errorMsg);
}

// Stand-in for the AppLovin MAX SDK's MaxRewardedAdListener: an ad listener told of the reward.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}

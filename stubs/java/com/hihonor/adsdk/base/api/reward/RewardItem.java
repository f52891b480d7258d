// Stand-in for the Honor Ads SDK's RewardItem: the reward granted once a rewarded ad is watched.
package com.hihonor.adsdk.base.api.reward;

public class RewardItem {
}

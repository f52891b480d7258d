// Stand-in for the Huawei Ads Kit's Reward: the reward granted once a rewarded ad is watched.
package com.huawei.hms.ads.reward;

public class Reward {
}

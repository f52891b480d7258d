// Stand-in for the AppLovin MAX SDK's MaxReward: the reward granted when a rewarded ad is watched
// to its end.
package com.applovin.mediation;

public class MaxReward {
}

// Stand-in for the Xiaomi MiMo mediation SDK's MMAdReward: the reward of a watched ad.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

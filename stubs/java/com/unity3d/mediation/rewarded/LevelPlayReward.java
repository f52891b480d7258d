// Stand-in for the Unity LevelPlay SDK's LevelPlayReward: the reward of a watched ad.
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}

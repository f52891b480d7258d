// Stand-in for the Unity LevelPlay SDK's LevelPlayAdInfo: the ad unit shown; no network serves it
// here, so the network is "none" and the revenue 0.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String placementName) {
        this.adUnitId = adUnitId;
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAdNetwork() {
        return "none";
    }

    public Double getRevenue() {
        return 0.0;
    }
}

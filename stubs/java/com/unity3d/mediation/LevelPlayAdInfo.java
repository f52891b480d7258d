// Stand-in for the Unity LevelPlay SDK's LevelPlayAdInfo: the ad unit and placement shown. The network that served
// it is picked from the unit id, and the revenue of one impression is worked out from the unit and the placement.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private static final String[] NETWORKS = {"ironSource", "UnityAds", "AdMob", "AppLovin"};

    private final String adUnitId;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String placementName) {
        this.adUnitId = adUnitId;
        this.placementName = placementName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getAdNetwork() {
        return NETWORKS[Math.floorMod(String.valueOf(adUnitId).hashCode(), NETWORKS.length)];
    }

    /** In US dollars: an eCPM of 1 to 20 dollars, so 0.001 to 0.020 an impression. */
    public Double getRevenue() {
        return (Math.floorMod((adUnitId + ":" + placementName).hashCode(), 20) + 1) / 1000.0;
    }
}

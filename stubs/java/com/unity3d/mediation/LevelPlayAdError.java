// Stand-in for the Unity LevelPlay SDK's LevelPlayAdError: the ad unit and why loading or showing
// failed.
package com.unity3d.mediation;

public class LevelPlayAdError {
    private final String adUnitId;
    private final String errorMessage;

    public LevelPlayAdError(String adUnitId, String errorMessage) {
        this.adUnitId = adUnitId;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LevelPlayAdError{adUnitId=" + adUnitId + ", " + errorMessage + "}";
    }
}

// Stand-in for the AppLovin MAX SDK's MaxError: why loading or showing an ad failed. Codes used:
// 204 no fill, -24 full-screen ad not ready.
package com.applovin.mediation;

public class MaxError {
    public static final int NO_FILL = 204;
    public static final int FULLSCREEN_AD_NOT_READY = -24;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAdLoadFailureInfo() {
        return code == NO_FILL ? message : null;
    }

    public String getWaterfall() {
        return null;
    }
}

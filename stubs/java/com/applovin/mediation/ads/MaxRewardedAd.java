// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: one instance per ad unit id. loadAd fills
// when the ad unit id is given (else no fill); showAd plays a loaded ad to its end once: displayed,
// rewarded, hidden. Events go to the listener set at the time they fire, on the main thread, after
// the call returns.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;

public class MaxRewardedAd {
    private static final HashMap<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(new MaxAd(adUnitId, MaxAdFormat.REWARDED, null));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        showAd(null, null);
    }

    public void showAd(String placement, String customData) {
        post(() -> {
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.REWARDED, placement);
            if (!ready) {
                if (listener != null) listener.onAdDisplayFailed(ad, new MaxError(MaxError.FULLSCREEN_AD_NOT_READY, "Ad not ready"));
                return;
            }
            ready = false;
            if (listener != null) listener.onAdDisplayed(ad);
            if (listener != null) listener.onUserRewarded(ad, new MaxReward());
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

// Stand-in for the Huawei Ads Kit's RewardAd. loadAd fills when an ad id is given (else error 1,
// invalid request); show plays a loaded ad to its end (opened, rewarded, closed). Events arrive on
// the main thread, after the call returns.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdParam;

public class RewardAd {
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        post(() -> {
            if (adId == null || adId.isEmpty()) {
                loaded = false;
                listener.onRewardAdFailedToLoad(1);
                return;
            }
            loaded = true;
            listener.onRewardedLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        post(() -> {
            if (!loaded || activity == null) {
                listener.onRewardAdFailedToShow(1);
                return;
            }
            loaded = false;
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward());
            listener.onRewardAdClosed();
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

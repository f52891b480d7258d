// Stand-in for the Honor Ads SDK's RewardExpressAd. show plays the ad to its end (opened, rewarded,
// closed) once; the app-wide HnRewardListener gets the reward too. Events arrive on the main
// thread, after the call returns.
package com.hihonor.adsdk.base.api.reward;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.init.HnRewardListener;

public class RewardExpressAd {
    private final String slotId;
    private boolean shown;

    public RewardExpressAd(String slotId) {
        this.slotId = slotId;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown || activity == null) {
                listener.onVideoError(30007);
                return;
            }
            shown = true;
            listener.onRewardAdOpened();
            listener.onRewarded(new RewardItem());
            HnRewardListener appListener = HnAds.get().getConfig() != null ? HnAds.get().getConfig().getRewardListener() : null;
            if (appListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("reward_action", 1);
                bundle.putString("adunit_id", slotId);
                bundle.putString("ad_id", slotId);
                bundle.putString("request_id", String.valueOf(System.identityHashCode(this)));
                appListener.onReward(bundle);
            }
            listener.onRewardAdClosed();
        });
    }

    public interface RewardAdStatusListener {
        void onRewardAdOpened();

        void onRewardAdClosed();

        void onVideoError(int errCode);

        void onRewarded(RewardItem item);
    }
}

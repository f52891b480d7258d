// Stand-in for the Honor Ads SDK's RewardAdLoad. loadAd fills when the SDK was inited with an app
// id and the slot has an id (else the SDK's NO_INIT / SLOT_ID_NULL codes). Events arrive on the
// main thread, after the call returns.
package com.hihonor.adsdk.reward;

import android.os.Handler;
import android.os.Looper;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;

public class RewardAdLoad {
    private final RewardAdLoadListener listener;
    private final AdSlot adSlot;

    private RewardAdLoad(RewardAdLoadListener listener, AdSlot adSlot) {
        this.listener = listener;
        this.adSlot = adSlot;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String appId = HnAds.get().getConfig() != null ? HnAds.get().getConfig().getAppId() : null;
            if (appId == null || appId.isEmpty()) {
                listener.onFailed("30002", "sdk not inited");
            } else if (adSlot == null) {
                listener.onFailed("30003", "ad slot is null");
            } else if (adSlot.getSlotId() == null || adSlot.getSlotId().isEmpty()) {
                listener.onFailed("30004", "slot id is null");
            } else {
                listener.onLoadSuccess(new RewardExpressAd(adSlot.getSlotId()));
            }
        });
    }

    public static class Builder {
        private RewardAdLoadListener listener;
        private AdSlot adSlot;

        public Builder setRewardAdLoadListener(RewardAdLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdSlot(AdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public RewardAdLoad build() {
            return new RewardAdLoad(listener, adSlot);
        }
    }
}

// Stand-in for the Pangle (CSJ) SDK's TTRewardVideoAd. showRewardVideoAd plays the ad to its end
// (show, complete, reward verified and arrived, close) once; a second show reports a video error.
// A test alone may set closedEarly: the user then skips the ad and no reward arrives. Events arrive
// on the main thread, after the call returns.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    public static boolean closedEarly;
    private RewardAdInteractionListener listener;
    private boolean shown;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (shown || activity == null) {
                listener.onVideoError();
                return;
            }
            shown = true;
            listener.onAdShow();
            if (closedEarly) {
                listener.onSkippedVideo();
                listener.onAdClose();
                return;
            }
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
            listener.onAdClose();
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }
}

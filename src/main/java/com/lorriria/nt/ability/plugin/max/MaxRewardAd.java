package com.lorriria.nt.ability.plugin.max;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

/**
 * Wraps one MaxRewardedAd and forwards its SDK callbacks to the listeners passed in most recently.
 * Each instance keeps its own listeners, so the latest caller on an instance replaces any earlier
 * one on that instance.
 */
public class MaxRewardAd implements MaxRewardedAdListener {
    private PlayRewardAdListener mPlayListener;
    private MaxRewardedAd rewardedAd;
    private boolean isRewarded;
    //loading field
    private int retryAttempt;
    private LoadRewardAdListener mLoadListener;


    public MaxRewardAd(Activity activity, String adUnitId) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
    }


    /**
     * A null listener returns before any load starts. A non-null one becomes the target of
     * onAdLoaded and onAdLoadFailed.
     */
    public void loadRewardedAd(LoadRewardAdListener l) {
        if (l == null) return;
        this.mLoadListener = l;

        // Load the first ad
        if (retryAttempt == 0) {
            rewardedAd.loadAd();
        } else {
            // The counter was raised by the failed load, and the delay is 2^min(6, retryAttempt)
            // seconds: attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or later is capped
            // at 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.loadAd();
                }
            }, delayMillis);
        }
    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'.

        // Reset retry attempt
        retryAttempt = 0;
        // With retryAttempt back at zero, the next loadRewardedAd call loads immediately with no
        // delay.
        mLoadListener.onSuccess(maxAd);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        mLoadListener.onFail(error);
    }


    /**
     * The ad is shown only when it is ready. Otherwise the listener is stored but no callback
     * follows from this call.
     */
    public void playRewardedAd(String userId, String rewardId, PlayRewardAdListener l) {
        if (l == null) return;
        this.mPlayListener = l;

        if (rewardedAd.isReady())
            rewardedAd.showAd(userId, rewardId);
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
        // Rewarded ad displayed
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Rewarded ad clicked
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // This reports whether onUserRewarded fired during the showing that just closed. The flag
        // is then cleared so the reward does not carry over to the next showing.
        mPlayListener.onSuccess(isRewarded, maxAd);
        isRewarded = false;
    }


    public void playRewardedAd(PlayRewardAdListener l) {
        if (l == null) return;
        this.mPlayListener = l;
        if (rewardedAd.isReady()){
            rewardedAd.showAd();
        }
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // Rewarded ad was displayed and user should receive the reward
         this.isRewarded = true;
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        mPlayListener.onFail(maxError);
    }


    public interface PlayRewardAdListener {
        public void onSuccess(boolean isUserRewarded, MaxAd maxAd);

        public void onFail(MaxError maxError);
    }

    public interface LoadRewardAdListener {
        public void onSuccess(MaxAd maxAd);

        public void onFail(MaxError maxError);
    }
}

/*
 * Wraps one MAX interstitial: loadIntersAd requests an ad and playIntersAd shows it once it is
 * ready. SDK callbacks return to this object, which passes load results to the latest load
 * listener and close or display errors to the latest play listener. A failure counter rises on
 * each load failure and resets on success. While it is non-zero, the next loadIntersAd waits
 * before requesting.
 */
package com.lorriria.nt.ability.plugin.max;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

/**
 * Wraps one MaxInterstitialAd. Each instance keeps its own listeners, and the latest call on an
 * instance replaces them.
 */
public class MaxIntersAd implements MaxAdListener {

    private MaxInterstitialAd maxIntersAd;

    private PlayIntersAdListener mPlayListener;
    private LoadIntersAdListener mLoadListener;

    /**
     * Consecutive load failures since the last success.
     */
    private int retryAttempt;

    public interface PlayIntersAdListener {
        void onSuccess(boolean status, MaxAd ad);
        void onFail(MaxError error);
    }

    public interface LoadIntersAdListener {
        void onSuccess(MaxAd ad);
        void onFail(MaxError error);
    }

    public MaxIntersAd(Activity activity, String adUnitId) {
        maxIntersAd = new MaxInterstitialAd(adUnitId, activity);
        maxIntersAd.setListener(this);
    }

    public void loadIntersAd(LoadIntersAdListener listener) {
        if (listener == null) return;
        mLoadListener = listener;
        if (retryAttempt == 0) {
            maxIntersAd.loadAd();
        } else {
            // 指数退避重试，最长间隔64秒
            // The failed load raised the counter. Waits 2^min(6, attempt) seconds, e.g. attempt 3
            // gives 8s and attempt 6 or more gives the 64s cap.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
            // The no-argument Handler binds to the calling thread's Looper, so a retrying call
            // must come from a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    maxIntersAd.loadAd();
                }
            }, delayMillis);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        retryAttempt = 0;
        mLoadListener.onSuccess(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.e("MaxIntersAd", "视频已关闭");
        // A closed ad is reported as success with true; the displayed event itself is not
        // forwarded.
        mPlayListener.onSuccess(true, ad);
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        retryAttempt++;
        mLoadListener.onFail(error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        mPlayListener.onFail(error);
    }

    public void playIntersAd(PlayIntersAdListener listener) {
        if (listener == null) return;
        mPlayListener = listener;
        // If no ad is ready, nothing is shown and the listener gets no callback.
        if (maxIntersAd.isReady()) {
            maxIntersAd.showAd();
        }
    }

    public void playIntersAd(String placement, String customData, PlayIntersAdListener listener) {
        if (listener == null) return;
        mPlayListener = listener;
        if (maxIntersAd.isReady()) {
            maxIntersAd.showAd(placement, customData);
        }
    }


}

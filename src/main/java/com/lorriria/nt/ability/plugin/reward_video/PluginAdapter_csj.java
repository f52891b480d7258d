/*
 * Loads and shows a rewarded video through the TTAdSdk, initialising the SDK on the first load of
 * each instance. load builds an ad slot from the option's code id and starts the SDK. On start
 * success it asks a freshly created ad-native loader for a rewarded video and keeps the returned
 * ad and the isReady flag for play. play attaches an interaction listener to that ad, resets the
 * reward flag and shows it. Results go to callbacks kept in static fields, so they are shared by
 * every instance and overwritten by each load or play call.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_play;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_play;

public class PluginAdapter_csj extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_csj";
    /**
     * Set by initTTAdSdk straight after TTAdSdk.init returns, without waiting for any result, and
     * never reset, so only the first load's csjAppId is ever used.
     */
    private boolean isInit = false;

    private TTRewardVideoAd mTTRewardVideoAd;
    private AdSlot adslot;
    private TTAdNative adNativeLoader;
    /**
     * Becomes true in onRewardVideoAdLoad and false in onError; play reads it. Nothing clears it
     * after a showing, so a second play without a new load passes the same ad object to
     * showRewardVideoAd again.
     */
    private boolean isReady;
    /**
     * Static, so all instances share these two fields. The SDK listeners read them when an event
     * fires, so the callback of the most recent load or play call receives the event.
     */
    private static Callback<Result_play> mPlayCallback;
    private static Callback<Result_load> mLoadCallback;
    /**
     * 0 or 1. play resets it, onRewardArrived sets it, and onAdClose reports it as the reward
     * value of Result_play.
     */
    private int rewarded;

    public PluginAdapter_csj() {
        classPath2CheckEnabled = "com.bytedance.sdk.openadsdk.TTAdSdk";
        name = "chuanshanjia";
        version = "1.0.1";

        apiList.add("load");
        apiList.add("play");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    /**
     * Only configures the SDK, with the application context, mediation and multi-process support;
     * the SDK is started later in load via TTAdSdk.start.
     */
    public void initTTAdSdk(Activity activity, String appId){
        TTAdSdk.init(activity.getApplicationContext(),
                new TTAdConfig.Builder()
                        .appId(appId)
                        .useMediation(true)
                        .supportMultiProcess(true)
                        .build());
        isInit = true;
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
    }

    public void load(final Activity activity, Opt_load opt_load, final Callback<Result_load> mLoadCallback) {
        // Stored before any other step so that both the synchronous failure below and the
        // asynchronous SDK results reach this call's callback.
        PluginAdapter_csj.mLoadCallback = mLoadCallback;
        if(!isInit){
            initTTAdSdk(activity,opt_load.csjAppId);
        }
        // Each load replaces the previous slot. The code id comes from the options, the
        // orientation value is passed as is, and the mediation slot uses builder defaults.
        adslot = new AdSlot.Builder().setCodeId(opt_load.csjCodeId)
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build();
        if(adslot == null){
            if(mLoadCallback != null){
                mLoadCallback.fail(new Msg_video("-1","ad is null"));
            }
            return;
        }
        // Start runs asynchronously. An error code from either start or loading is turned into a
        // string for Msg_video, so code 4011 becomes Msg_video("4011", s).
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
                adNativeLoader.loadRewardVideoAd(adslot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // Clearing readiness here makes a later play fail with "ad is not ready"
                        // instead of showing the ad from an earlier load.
                        isReady = false;
                        if(PluginAdapter_csj.mLoadCallback != null){
                            PluginAdapter_csj.mLoadCallback.fail(new Msg_video(i+"",s));
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        // Load success is reported as soon as the ad object arrives, without
                        // waiting for either cache callback below.
                        mTTRewardVideoAd = ttRewardVideoAd;
                        isReady = true;
                        if(PluginAdapter_csj.mLoadCallback != null){
                            PluginAdapter_csj.mLoadCallback.success(new Result_load("csj_load","",1,null));
                        }
                    }

                    @Override
                    public void onRewardVideoCached() {

                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                    }
                });
            }

            @Override
            public void fail(int i, String s) {
                if(PluginAdapter_csj.mLoadCallback != null){
                    PluginAdapter_csj.mLoadCallback.fail(new Msg_video(""+i,s));
                }
            }
        });
    }

    /**
     * Fails early with "ad is not init" until load has run once on this instance. That
     * early-failure callback is not stored in the static field.
     */
    public void play(final Activity activity, Opt_play opt_play, Callback<Result_play> mPlayCallback) {
        if(!isInit){
            if(mPlayCallback != null){
                mPlayCallback.fail(new Msg_video("-1","ad is not init"));
            }
            return;
        }
        PluginAdapter_csj.mPlayCallback = mPlayCallback;
        rewarded = 0;
        // The interaction listener is attached only when the last load succeeded. Showing also
        // requires the last load to have succeeded.
        if(isReady && mTTRewardVideoAd != null){
            mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdVideoBarClick() {

                }

                @Override
                public void onAdClose() {
                    Log.i(TAG, "onAdClose:");
                    if(PluginAdapter_csj.mPlayCallback != null){
                        // rewarded is written only by onRewardArrived; play resets it to 0
                        // before each showing.
                        PluginAdapter_csj.mPlayCallback.success(new Result_play("csj_play","",1,rewarded,""));
                    }

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onVideoError() {
                    if(PluginAdapter_csj.mPlayCallback != null){
                        PluginAdapter_csj.mPlayCallback.fail(new Msg_video("-1","onVideoError"));
                    }
                    Log.i(TAG, "onVideoError:");
                }

                @Override
                public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // If this fires more than once during a showing, the last value wins; for
                    // example, a valid reward followed by an invalid one leaves 0.
                    rewarded = isRewardValid ? 1:0;
                }

                @Override
                public void onSkippedVideo() {

                }
            });
        }
        // When the ad is not ready, no listener was attached above, and the failure is reported at
        // once without showing anything.
        if(isReady && mTTRewardVideoAd != null){
            mTTRewardVideoAd.showRewardVideoAd(activity);
        } else if(mPlayCallback != null){
            mPlayCallback.fail(new Msg_video("-1","ad is not ready"));
        }
    }
}

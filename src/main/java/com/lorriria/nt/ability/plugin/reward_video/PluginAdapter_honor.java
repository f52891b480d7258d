/*
 * Loads and shows a rewarded express ad through the HnAds SDK. The first load initialises the SDK
 * with the app id and key from the options; later loads skip this. load resets the reward flag,
 * builds a slot from the slot id and requests an ad, keeping it in mRewardExpressAd on success.
 * play takes that ad out of the field, so each loaded ad is shown at most once, shows it and
 * reports the reward flag on close. Callbacks are passed per call and captured by the listeners
 * rather than stored in fields.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.adsdk.base.AdSlot;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.base.api.reward.RewardItem;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.HnCustomController;
import com.hihonor.adsdk.base.init.HnRewardListener;
import com.hihonor.adsdk.reward.RewardAdLoad;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_play;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_play;

public class PluginAdapter_honor extends PluginAdapter<Plugin_reward> {
    private String TAG = "PluginAdapter_honor";
    private RewardExpressAd mRewardExpressAd = null;
    private AdSlot adSlot = null;
    private boolean isInit = false;

    /**
     * Reset to 0 in load, not in play, and set to 1 by onRewarded. It therefore covers every
     * showing since the most recent load.
     */
    private int mRewarded;
    /**
     * Bundle keys read by the SDK-level reward listener in doInit; the values it reads are only
     * logged.
     */
    private final static String REWARD_ACTION = "reward_action";
    private final static String REQUEST_ID = "request_id";
    private final static String ADUNIT_ID = "adunit_id";
    private final static String AD_ID = "ad_id";

    public PluginAdapter_honor() {
        classPath2CheckEnabled = "com.hihonor.adsdk.base.init.HnAdConfig";
        name = "honor";
        version = "1.0.0";
        apiList.add("load");
        apiList.add("play");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Adds these codes to the defaults from the super call. play uses 30001 when no loaded ad
        // is available and passes SDK video error codes through the same lookup.
        mDefaultMsg.put(30001, "INIT_FAIL");
        mDefaultMsg.put(30002, "NO_INIT");
        mDefaultMsg.put(30003, "ADSLOT_NULL");
        mDefaultMsg.put(30004, "SLOT_ID_NULL");
        mDefaultMsg.put(30005, "RESPONE_DATE_NULL");
        mDefaultMsg.put(30006, "RESPONE_FAIL");
        mDefaultMsg.put(30007, "AD_STATUS_CLOSE");
        mDefaultMsg.put(101002, "ADID_NON");
        mDefaultMsg.put(102006, "NO_FIND_AD");
        mDefaultMsg.put(102011, "TIME_OUT");
    }

    private void doInit(Activity context, Opt_load opt) {

        // Both overrides return the superclass result, so privacy behaviour matches the SDK's
        // default controller.
        HnCustomController customController = new HnCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }

            @Override
            public boolean isCanGetAllPackages() {
                return super.isCanGetAllPackages();
            }
        };
        // Only logs. The reward state that play reports comes from
        // RewardAdStatusListener.onRewarded, not from this listener. A null bundle is ignored.
        HnRewardListener rewardListener = new HnRewardListener() {
            @Override
            public void onReward(Bundle bundle) {
                if(bundle == null){
                    return;
                }
                // Bundle.getInt returns 0 when the key is absent, so a missing action is logged as
                // 0.
                int rewardAction = bundle.getInt(REWARD_ACTION);
                String adId = bundle.getString(AD_ID);
                String reqId = bundle.getString(REQUEST_ID);
                String adUnitId = bundle.getString(ADUNIT_ID);
                Log.i(TAG, "onReward reqId:" + reqId + "; adUnitId:" + adUnitId + "; adId:" + adId + "; action:" + rewardAction);
            }
        };
        HnAdConfig config = new HnAdConfig.Builder()
                .setAppId(opt.honorAppId)
                .setAppKey(opt.honorAppKey)
                .setSupportMultiProcess(false)          // 不启用多进程
                .setCustomController(customController)  // 隐私控制
                .setRewardListener(rewardListener)      // 激励接收
                .build();
        HnAds.get().init(context, config);
        // Set straight after init returns and never reset, so app id and key from later load
        // options are ignored.
        isInit = true;
    }

    public void load(Activity context, Opt_load opt, final Callback<Result_load> callback) {

        if(!isInit){
            doInit(context,opt);
        }

        mRewarded = 0;
        // The slot is rebuilt on every load from the options' slot id.
        adSlot = new AdSlot.Builder()
                .setSlotId(opt.slotId)
                .build();
        //Rewarded express ad callback
        new RewardAdLoad
                .Builder()
                .setRewardAdLoadListener(new RewardAdLoadListener() {
                    @Override
                    public void onLoadSuccess(RewardExpressAd ad) {
                        // A later successful load replaces an ad that has not been shown yet.
                        mRewardExpressAd = ad;
                        // Call Back Data
                        if(callback != null){
                            callback.success(new Result_load("honor_ad_load","",1,null));
                        }
                    }

                    @Override
                    public void onFailed(String errCode, String errorMsg) {
                        if(callback != null){
                            // The error code is folded into the first Msg_video argument, so
                            // errCode "102006" becomes "honor ad load error: 102006".
                            callback.fail(new Msg_video("honor ad load error: "+errCode,errorMsg));
                        }
                    }
                }).setAdSlot(adSlot)
                .build()
                .loadAd();
    }

    public void play(Activity context, Opt_play opt, final Callback<Result_play> callback) {

        // Without a loaded ad, for example before any load or after the ad was already taken by an
        // earlier play, it fails with code 30001.
        if(mRewardExpressAd == null){
            callback.fail(new Msg_video(getSubMsgCodeByOriginCode(30001)));
            return;
        }
        RewardExpressAd ad = mRewardExpressAd;
        // Cleared before show, so a second play without a new load fails above instead of reusing
        // this ad.
        mRewardExpressAd = null;
        ad.show(context, new RewardExpressAd.RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
            }

            @Override
            public void onRewardAdClosed() {
                if(callback != null){
                    // Reports 1 if onRewarded fired at any point since the last load, otherwise 0.
                    callback.success(new Result_play("honor_ad_close","",1,mRewarded,null));
                }
            }

            @Override
            public void onVideoError(int errCode) {
                if(callback != null){
                    // The SDK's numeric video error code goes through the same lookup used for the
                    // codes registered in setDefaultMsg.
                    callback.fail(new Msg_video(getSubMsgCodeByOriginCode(errCode)));
                }
            }

            @Override
            public void onRewarded(RewardItem item) {
                mRewarded = 1;
            }
        });
    }
}

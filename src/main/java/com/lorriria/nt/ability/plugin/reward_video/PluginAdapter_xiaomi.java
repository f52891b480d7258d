/*
 * Connects the reward-video plugin to the Xiaomi mediation SDK through two calls, load and then
 * play. load initialises the SDK on first use and, once that succeeds, requests an ad that is kept
 * in rewardVideoAd. play then shows that kept ad. During playback, the reward event sets
 * mRewarded, which is reported and reset when the ad closes. Each outcome reaches the caller
 * through the given Callback, either as success with a Result object or as fail with a Msg_video.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.xiaomi.ad.common.util.MLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public class PluginAdapter_xiaomi extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_xiaomi";


    /**
     * Holds the ad from the last successful load, and play fails at once while this is still null.
     */
    private MMRewardVideoAd rewardVideoAd;
    /**
     * Set to 1 when the SDK reports a reward during the current playback and 0 otherwise;
     * onAdClosed reads it and resets it.
     */
    private int mRewarded = 0;

    /**
     * Sets classPath2CheckEnabled to an SDK class name and advertises the two APIs this adapter
     * serves, load and play.
     */
    public PluginAdapter_xiaomi(){
        classPath2CheckEnabled = "com.miui.zeus.mimo.sdk.MimoSdk";
        name = "xiaomi";
        version = "1.0.0";
        apiList.add("load");
        apiList.add("play");
    }


    /**
     * Reads the app id and app name from string resources and initialises the SDK. On success it
     * marks the adapter initialised and goes straight into loadAd with the same tag and callback.
     * An init failure report and an exception thrown by init both end in the same fail message.
     */
    private void doInit(Activity activity, final String tagId, final Callback<Plugin_reward.Result_load> callback) {
        String appID = activity.getResources().getString(R.string.xiaomi_video_app_id);
        String appName = activity.getResources().getString(R.string.app_name);

        try {
            MiMoNewSdk.init(activity, appID, appName, new MIMOAdSdkConfig.Builder()
                    .setDebug(false)
                    .build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    // isInited is set true only here, so later load calls skip initialisation and
                    // request an ad directly.
                    isInited = true;
                    MLog.d(TAG, "mediation config init success");
                    loadAd(activity, tagId, callback);
                }

                @Override
                public void onFailed(int code) {
                    isInited = false;
                    Msg_video msg = new Msg_video("xiaomi_ad_init_failed", "mediation config init failed");
                    callback.fail(msg);
                    MLog.d(TAG, "mediation config init failed");
                }
            });
        }catch (Exception e){
            Msg_video msg = new Msg_video("xiaomi_ad_init_failed", "mediation config init failed");
            callback.fail(msg);
            e.printStackTrace();
        }
    }

    public void load(Activity activity, Plugin_reward.Opt_load opt, Callback<Plugin_reward.Result_load> callback) {
       // The first call goes through doInit, which calls loadAd itself once the SDK is ready;
       // returning here stops the ad from being requested twice.
       if (!isInited){
           doInit(activity, opt.tagId, callback);
           return;
       }
       loadAd(activity, opt.tagId, callback);
    }

    /**
     * Each call builds a fresh config and a new MMAdRewardVideo for tagId, and onCreate is called
     * on it before load. A successful result replaces whatever ad was stored before.
     */
    public void loadAd(Activity activity, String tagId, Callback<Plugin_reward.Result_load> callback){
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Image and view sizes are both fixed at 1080 wide by 2400 high, whatever the activity's
        // real screen size.
        adConfig.imageHeight = 2400;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 2400;

        adConfig.rewardCount = 5;

        adConfig.setRewardVideoActivity(activity);

        MMAdRewardVideo adRewardVideo = new MMAdRewardVideo(activity, tagId);
        adRewardVideo.onCreate();
        adRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                Log.d(TAG, "小米广告加载成功！");
                // The loaded callback can still deliver null, which is treated as no fill and
                // reported as a failure instead of being stored.
                if(ad != null ){
                    rewardVideoAd = ad;
                    callback.success(new Plugin_reward.Result_load("xiaomi_ad_ready", "", 1, null));
                } else {
                    Log.e(TAG, "广告请求成功，但无填充");
                    Msg_video msg = new Msg_video("xiaomi_ad_failed", "mmRewardVideoAd is null");
                    callback.fail(msg);
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                Log.e(TAG, "小米广告加载失败，code：" + error.errorCode + ", msg: " + error.errorMessage);
                // The SDK error is packed into a JSON object used as the failure text; for
                // example, code 2001 with message m gives keys code "2001" and msg m.
                Map<String, String> eventInfo = new HashMap<String, String>();
                eventInfo.put("code", String.valueOf(error.errorCode));
                eventInfo.put("msg", error.errorMessage);
                String msg =  new Gson().toJson(eventInfo);
                Msg_video res = new Msg_video("xiaomi_ad_failed", msg);
                callback.fail(res);
            }

        });
    }

    public void play(Activity activity, Plugin_reward.Opt_play opt, Callback<Plugin_reward.Result_play> callback) {
        // play only works after a load has succeeded and stored an ad.
        if (rewardVideoAd == null){
            Msg_video msg = new Msg_video("xiaomi_ad_play_failed", "rewardVideoAd is null");
            callback.fail(msg);
            return;
        }
        MMRewardVideoAd.RewardVideoAdInteractionListener listener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdClicked(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd ad) {
            }

            @Override
            public void onAdError(MMRewardVideoAd ad, MMAdError errorInfo) {
                if (callback != null){
                    Msg_video msg = new Msg_video("xiaomi_ad_play_failed", "errorInfo："+errorInfo.errorMessage);
                    callback.fail(msg);
                }
            }

            @Override
            public void onAdClosed(MMRewardVideoAd ad) {
                if (callback != null){
                    String state = "xiaomi_ad_reward";
                    // Success is reported when the ad closes, not when it completes. rewarded
                    // carries mRewarded, so closing after a reward event reports 1 and closing
                    // without one reports 0.
                    callback.success(new Plugin_reward.Result_play(state,"", 1, mRewarded, null));
                }
                // Reset so the next playback starts unrewarded.
                mRewarded = 0;
            }

            @Override
            public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                mRewarded = 1;
            }
        };
        // The listener is attached before showAd so that this playback's events reach this call's
        // callback.
        rewardVideoAd.setInteractionListener(listener);

        rewardVideoAd.showAd(activity);
    }

    @Override
    protected void setDefaultMsg(Context context){
        super.setDefaultMsg(context);

        mDefaultMsg.put(1, "广告请求成功，无广告填充");
        mDefaultMsg.put(3, "广告解析失败");
        mDefaultMsg.put(5, "返回广告的数据为空");
        mDefaultMsg.put(6, "链接建立超时或失败");
        mDefaultMsg.put(101, "解析数据没有ad");
        mDefaultMsg.put(2001, "广告加载失败");
        mDefaultMsg.put(3000, "广告素材下载失败");
        mDefaultMsg.put(3001, "广告渲染失败");
        mDefaultMsg.put(300002, "广告位在米盟SSP被暂停");
        mDefaultMsg.put(300004, "广告位被加入黑名单");
        mDefaultMsg.put(300005, "应用在米盟SSP被暂停");
        mDefaultMsg.put(300006, "应用被加入黑名单");
        mDefaultMsg.put(100401, "被联盟投放限制过滤");
        mDefaultMsg.put(101101, "广告位内部解析错误 内部错误");
        mDefaultMsg.put(999999, "广告SDK暂时不支持安卓15");
    }

}

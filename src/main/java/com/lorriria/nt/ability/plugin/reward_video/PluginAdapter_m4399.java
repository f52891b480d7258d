/*
 * Drives the 4399 ad-union rewarded video through load and play. The first load initializes
 * AdUnionSDK with the app key from resources, and its success continues into loadAd. Once isInited
 * is set, loads go straight to loadAd, which builds a new AdUnionRewardVideo for opt.unitId. That
 * object's single listener reports the load result, sets mRewarded on completion, and on close
 * reports to whichever callback play stored last. play shows the ad only when it is ready, and
 * does so on the UI thread.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mob4399.adunion.AdUnionRewardVideo;
import com.mob4399.adunion.AdUnionSDK;
import com.mob4399.adunion.listener.OnAuInitListener;
import com.mob4399.adunion.listener.OnAuRewardVideoAdListener;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * 4399广告联盟激励视频适配器
 * 实现4399广告联盟激励视频广告的加载和播放功能
 */
public class PluginAdapter_m4399 extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_m4399";
    private AdUnionRewardVideo videoAd;
    private Callback<Plugin_reward.Result_play> mPlayCallback;
    private int mRewarded = 0;

    public PluginAdapter_m4399() {
        classPath2CheckEnabled = "com.mob4399.adunion.AdUnionSDK";
        name = "m4399";
        version = "1.0.0";
        apiList.add("load");
        apiList.add("play");
    }

    /**
     * 初始化4399广告SDK
     *
     * @param activity 当前Activity
     * @param opt      初始化参数
     * @param callback 初始化结果回调
     */
    private void doInit(Activity activity, Plugin_reward.Opt_load opt, Callback<Plugin_reward.Result_load> callback) {
        // The app key always comes from the m4399_ad_key string resource; opt supplies only the
        // unit ID.
        AdUnionSDK.init(activity, activity.getString(R.string.m4399_ad_key), new OnAuInitListener() {
            @Override
            public void onSucceed() {
                // The first load waits for init to succeed, so no ad is requested before the SDK
                // is ready; a failed init is requested again by the next load.
                isInited = true;
                loadAd(activity, opt, callback);
            }

            @Override
            public void onFailed(String s) {
                // An init failure reports sub code 0, with the SDK's message prefixed by init
                // fail.
                callback.fail(new Msg_video(String.valueOf(0), "init fail:" + s));
            }
        });
    }

    /**
     * 加载4399激励视频广告
     *
     * @param activity 当前Activity
     * @param opt      广告加载参数
     * @param callback 加载结果回调
     */
    private void loadAd(Activity activity, Plugin_reward.Opt_load opt, Callback<Plugin_reward.Result_load> callback) {
        // The flag is reset here on each load; play does not reset it.
        this.mRewarded = 0;

        // No separate load call is made here. The load outcome arrives through this listener, and
        // each load replaces the previous videoAd.
        videoAd = new AdUnionRewardVideo(activity, opt.unitId, new OnAuRewardVideoAdListener() {
            @Override
            public void onVideoAdLoaded() {
                Log.d(TAG, "VideoAd loaded");
                callback.success(new Plugin_reward.Result_load("m4399_ad_load", "", 1, null));
            }

            @Override
            public void onVideoAdFailed(String s) {
                callback.fail(new Msg_video(String.valueOf(0), s));
            }

            @Override
            public void onVideoAdShow() {
                // 当激励视频广告展示时调用
            }

            @Override
            public void onVideoAdClicked() {
                Log.d(TAG, "VideoAd clicked");
            }

            @Override
            public void onVideoAdClosed() {
                Log.d(TAG, "VideoAd closed");
                // mPlayCallback is null until play has run. Closing counts as success, with reward
                // 1 only if onVideoAdComplete fired first.
                if (mPlayCallback != null) {
                    mPlayCallback.success(new Plugin_reward.Result_play("m4399_ad_close", "", 1, mRewarded, null));
                }
            }

            @Override
            public void onVideoAdComplete() {
                Log.d(TAG, "VideoAd complete");
                mRewarded = 1;
            }
        });
    }

    /**
     * 加载4399激励视频广告
     *
     * @param activity 当前Activity
     * @param opt      广告加载参数
     * @param callback 加载结果回调
     */
    public void load(Activity activity, Plugin_reward.Opt_load opt, Callback<Plugin_reward.Result_load> callback) {
        if (!isInited) {
            // 未初始化
            doInit(activity, opt, callback);
        } else {
            // 已初始化
            loadAd(activity, opt, callback);
        }
    }

    /**
     * 播放4399激励视频广告
     *
     * @param activity 当前Activity
     * @param opt      广告播放参数
     * @param callback 播放结果回调
     */
    public void play(Activity activity, Plugin_reward.Opt_play opt, Callback<Plugin_reward.Result_play> callback) {
        this.mPlayCallback = callback;
        // A null videoAd means no load has created one yet. Both that case and an ad that is not
        // ready fail with sub code 0.
        if (videoAd == null || !videoAd.isReady()) {
            callback.fail(new Msg_video(String.valueOf(0), "视频播放失败，视频尚未准备好"));
            return;
        }
        // show runs on the UI thread and reads the videoAd field at the moment the task runs.
        activity.runOnUiThread(() -> videoAd.show());
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
    }
}

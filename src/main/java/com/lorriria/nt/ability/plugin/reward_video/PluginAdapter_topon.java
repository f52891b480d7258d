/*
 * Adapts the TopOn rewarded-video SDK to the plugin's load and play API. load starts the SDK on
 * its first call, creates an ad instance for the requested unit id through TopOnVideoUtil, caches
 * it in a map keyed by that id and starts loading it; play later looks up the instance by the same
 * id and shows it, so a play must follow a load for that id. SDK events reach the caller through
 * the most recently stored load and play callbacks, which are static and so shared by all adapter
 * instances. mRewarded is reset before each load and show, set by the reward event and reported
 * when the ad closes.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.reward_video.callback.ToponLoadCallback;
import com.lorriria.nt.ability.plugin.reward_video.callback.ToponPlayCallback;

import java.util.HashMap;

public class PluginAdapter_topon extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_topon";

    /*广告ID列表*/
    private HashMap<String, ATRewardVideoAd> RewardVideoADIDList = new HashMap<>();
    /**
     * Set only by initATsdk, right after ATSDK.init is called; both load and play check it before
     * doing anything else.
     */
    private boolean isInit = false;// TopOn初始化参数
    /* 广告加载结果回调 */
    private static Callback<Plugin_reward.Result_load> mLoadCallback = null;
    private static Callback<Plugin_reward.Result_play> mPlayCallback = null;
    /* 是否获得奖励 */
    private int mRewarded;

    public PluginAdapter_topon() {
        Log.d(TAG, "构造方法初始化");
        this.classPath2CheckEnabled = "com.anythink.rewardvideo.api.ATRewardVideoAd";
        this.name = "topon";
        this.version = "1.0.1";
        apiList.add("load");
        apiList.add("play");
        Log.d(TAG, "构造方法完成: name=" + name + ", version=" + version);
    }

    @Override
    protected void onInit(Context context) {
        Log.d(TAG, "onInit: 开始初始化");
        super.onInit(context);
        Log.d(TAG, "onInit: 初始化完成");
    }

    /**
     * Refuses x86_64 devices by reporting sub-code -3 to the current load callback and leaving
     * isInit false. Otherwise it reads the app id and key from string resources and calls
     * ATSDK.init. isInit becomes true as soon as that call returns, without waiting for any result
     * from the SDK.
     */
    public void initATsdk(Activity context) {
        Log.d(TAG, "initATsdk: 开始初始化 TopOn SDK");
        // Both the primary and the secondary ABI are checked, so x86_64 reported in either one is
        // rejected.
        if ("x86_64".equals(Build.CPU_ABI) || "x86_64".equals(Build.CPU_ABI2)) {
            Log.e(TAG, "initATsdk: TopOn不支持x86_64架构");
            if (mLoadCallback != null) {
                mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(-3)));
            }
            return;
        }
        Log.d(TAG, "initATsdk: CPU架构支持，继续初始化");
        ATSDK.setNetworkLogDebug(true);
        String pid = context.getResources().getString(R.string.topon_app_id);
        String appKey = context.getResources().getString(R.string.topon_app_key);
        Log.d(TAG, "initATsdk: 开始初始化 appId=" + pid);
        // The application context is passed rather than the Activity, so the SDK is not handed the
        // Activity itself.
        ATSDK.init(context.getApplicationContext(), pid, appKey);
        isInit = true;
        Log.d(TAG, "initATsdk: TopOn SDK 初始化成功");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        Log.d(TAG, "setDefaultMsg: 设置默认消息");
        super.setDefaultMsg(context);
        mDefaultMsg.put(-1, "load unitID is null");
        mDefaultMsg.put(-2, "play unitID is null");
        mDefaultMsg.put(-3, "not support x86_ 64");

        mDefaultMsg.put(110, "code failed to convert to int");
        mDefaultMsg.put(111, "ad is null");
        mDefaultMsg.put(112, "ad isReady is false");
        mDefaultMsg.put(113, "ad load error : onRewardFailed");

        mDefaultMsg.put(10001, "invalid appid or app key");
        mDefaultMsg.put(10003, "invalid app");
        mDefaultMsg.put(10004, "invalid placement");
        mDefaultMsg.put(9999, "network error");
        mDefaultMsg.put(2003, "maximum number of advertisements");
        mDefaultMsg.put(3001, "policy acquisition error");
        mDefaultMsg.put(3002, "one of appid, appkey and placementid is empty");
        mDefaultMsg.put(4001, "third party error");
        mDefaultMsg.put(4002, "context has been destroyed");
        mDefaultMsg.put(4003, "advertising  closed");
        mDefaultMsg.put(4004, "no advertising source");
        Log.d(TAG, "setDefaultMsg: 默认消息设置完成");
    }

    /**
     * The callback is stored before the init check so that the -3 failure from initATsdk reaches
     * this caller. After that the method checks the unit id, creates and caches the instance, and
     * starts loading. For example, unitId "" fails with the sub-code for -1, and no instance is
     * created or cached.
     */
    public void load(Activity context, Plugin_reward.Opt_load opts, Callback<Plugin_reward.Result_load> callback) {
        Log.d(TAG, "load: 开始加载激励视频广告");
        this.mLoadCallback = callback;
        if (!isInit) {
            Log.d(TAG, "load: SDK未初始化，开始初始化");
            this.initATsdk(context);
            // initATsdk has already failed the load (-3) when it refused to init.
            if (!isInit) {
                return;
            }
        } else {
            Log.d(TAG, "load: SDK已初始化");
        }

        mRewarded = 0;
        String unitId = opts.unitId;
        Log.d(TAG, "load: 广告unitId=" + unitId);

        if (null == unitId || unitId.isEmpty()) {
            Log.e(TAG, "load: unitId为空，加载失败");
            if (this.mLoadCallback != null) {
                this.mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(-1)));
            }
            return;
        }

        Log.d(TAG, "load: 初始化激励视频广告实例");
        // A new instance is created on every load, even when the map already holds one for this
        // unit id.
        ATRewardVideoAd rewardVideoAd = TopOnVideoUtil.getInstances().init(context, unitId);
        RewardVideoADIDList.put(unitId, rewardVideoAd);
        Log.d(TAG, "load: 缓存广告实例，开始加载广告");
        toponLoadRewardedAd(rewardVideoAd);
    }

    /**
     * Showing needs the SDK to be started and an instance cached by an earlier load for
     * opts.unitId; each of these failures is reported as -2.
     */
    public void play(Activity context, Plugin_reward.Opt_play opts, Callback<Plugin_reward.Result_play> callback) {
        Log.d(TAG, "play: 开始播放激励视频广告");
        // Without init, play fails the callback with -2 without storing it.
        if (!isInit) {
            Log.e(TAG, "play: SDK未初始化，无法播放");
            if (callback != null) {
                callback.fail(new Msg_video(getSubMsgCodeByOriginCode(-2)));
            }
            return;
        }
        this.mPlayCallback = callback;
        String unitId = opts.unitId;
        Log.d(TAG, "play: 播放广告unitId=" + unitId);

        // A null unitId finds nothing here, because load never caches under a null id, so it ends
        // in the -2 failure branch.
        if (RewardVideoADIDList.get(unitId) != null) {
            Log.d(TAG, "play: 找到缓存的广告实例，开始播放");
            mRewarded = 0;
            toponPlayRewardedAd(RewardVideoADIDList.get(unitId));
        } else {
            Log.e(TAG, "play: 未找到对应unitId的广告实例，播放失败");
            if (mPlayCallback != null) {
                mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(-2)));
            }
        }
    }

    /**
     * Success is reported as a Result_load with status 1. For a failure, the AdError code string
     * is converted to int before it is mapped.
     */
    private void toponLoadRewardedAd(ATRewardVideoAd ad) {
        Log.d(TAG, "toponLoadRewardedAd: 开始加载Topon激励视频广告");
        TopOnVideoUtil.getInstances().loadToponAd(ad, new ToponLoadCallback() {
            @Override
            public void onloadSuc() {
                Log.i(TAG, "onloadSuc: 广告加载成功");
                if (mLoadCallback != null) {
                    mLoadCallback.success(new Plugin_reward.Result_load("topon_load", "", 1, null));
                    Log.d(TAG, "onloadSuc: 回调成功通知");
                }
            }

            @Override
            public void onLoadFailed(AdError adError) {
                Log.e(TAG, "onLoadFailed: 广告加载失败，错误信息：" + adError.getFullErrorInfo());
                if (mLoadCallback != null) {
                    try {
                        // Example: code "4001" parses to 4001 and is mapped directly. A
                        // non-numeric code throws NumberFormatException, which is caught and
                        // reported as 110 together with the full error info.
                        int code = Integer.parseInt(adError.getCode());
                        Log.e(TAG, "onLoadFailed: 错误码：" + code);
                        mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(code), adError.getFullErrorInfo()));
                        Log.d(TAG, "onLoadFailed: 回调失败通知");
                    } catch (Exception e) {
                        Log.e(TAG, "onLoadFailed: 错误码转换失败", e);
                        mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(110), adError.getFullErrorInfo()));
                    }
                }
            }

            @Override
            public void onAdError(int code) {
                Log.e(TAG, "onAdError: 广告错误，错误码：" + code);
                // This code is already an int, so it is mapped without parsing.
                mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(code)));
                Log.d(TAG, "onAdError: 回调错误通知");
            }
        });
    }

    /**
     * Only reward, failure, close and error events change state or reach the caller; start, end
     * and click are only logged.
     */
    private void toponPlayRewardedAd(ATRewardVideoAd ad) {
        Log.d(TAG, "toponPlayRewardedAd: 开始播放Topon激励视频广告");
        TopOnVideoUtil.getInstances().playToponAd(ad, new ToponPlayCallback() {
            @Override
            public void onPlayStart(ATAdInfo adInfo) {
                Log.i(TAG, "onPlayStart: 广告开始播放，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
            }

            @Override
            public void onReward(ATAdInfo adInfo) {
                Log.i(TAG, "onReward: 获得激励奖励，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
                // The reward is only recorded here; the caller learns of it at close.
                mRewarded = 1;
            }

            @Override
            public void onPlayEnd(ATAdInfo adInfo) {
                Log.i(TAG, "onPlayEnd: 广告播放结束，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
            }

            @Override
            public void onPlayFailed(AdError adError, ATAdInfo adInfo) {
                Log.e(TAG, "onPlayFailed: 广告播放失败，错误信息：" + adError.getFullErrorInfo() + "，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
                if (mPlayCallback != null) {
                    try {
                        int code = Integer.parseInt(adError.getCode());
                        Log.e(TAG, "onPlayFailed: 错误码：" + code);
                        mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(code), adError.getFullErrorInfo()));
                        Log.d(TAG, "onPlayFailed: 回调失败通知");
                    } catch (Exception e) {
                        Log.e(TAG, "onPlayFailed: 错误码转换失败", e);
                        mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(110), adError.getFullErrorInfo()));
                    }
                }
            }

            @Override
            public void onPlayClose(ATAdInfo adInfo) {
                Log.i(TAG, "onPlayClose: 广告关闭，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
                // The ad is destroyed before success is reported. Close is reported as success
                // whether or not a reward was earned: mRewarded is 1 if onReward fired during this
                // show and 0 if the ad was closed early.
                TopOnVideoUtil.getInstances().destroy(ad);
                Log.d(TAG, "onPlayClose: 销毁广告实例");

                if (mPlayCallback != null) {
                    mPlayCallback.success(new Plugin_reward.Result_play("topon_play_close", "", 1, mRewarded, adInfo != null ? adInfo.toString() : ""));
                    Log.d(TAG, "onPlayClose: 回调成功通知，奖励状态：" + mRewarded);
                }
            }

            @Override
            public void onPlayClicked(ATAdInfo adInfo) {
                Log.i(TAG, "onPlayClicked: 广告被点击，广告信息：" + (adInfo != null ? adInfo.toString() : "null"));
            }

            @Override
            public void onAdError(int code) {
                Log.e(TAG, "onAdError: 广告错误，错误码：" + code);
                mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(code)));
                Log.d(TAG, "onAdError: 回调错误通知");
            }
        });
    }
}

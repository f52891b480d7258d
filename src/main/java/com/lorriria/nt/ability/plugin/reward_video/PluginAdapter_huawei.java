/*
 * Loads and shows HMS reward ads, and keeps one RewardAd per ad ID in rewardAdMap. load
 * initializes HwAds once per adapter and then calls loadAd. loadAd reuses or creates the RewardAd
 * for opt.hwADId, and when its load succeeds it records that ID as lastLoadedAdId. play shows the
 * RewardAd for lastLoadedAdId if it reports isLoaded, and on close reports Result_play with the
 * 0/1 reward flag that onRewarded sets. Both callbacks live in static fields, so listener events
 * go to whichever callback was stored last, across all instances.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 华为激励视频适配器
 * 实现华为激励视频广告的加载和播放功能
 */
public class PluginAdapter_huawei extends PluginAdapter<Plugin_reward> {
    private String TAG = "PluginAdapter_huawei";
    private boolean isInit = false; //是否已初始化华为广告 SDK
    private RewardAd mRewardAd = null;
    /**
     * Static, so every instance shares it. Each load overwrites it and the listener reads it only
     * when the event fires, so the result of an earlier pending load is delivered to the latest
     * load callback.
     */
    private static Callback<Plugin_reward.Result_load> mLoadCallback;
    private static Callback<Plugin_reward.Result_play> mPlayCallback;
    /**
     * 0 until onRewarded fires during a show, then 1. It is reset in loadAd rather than in play,
     * and is passed as the reward field of Result_play on close.
     */
    private int mRewarded;

    // 广告 ID 映射表
    private final Map<String, RewardAd> rewardAdMap = new HashMap<>();
    // 最后一个成功加载的广告 ID
    private String lastLoadedAdId = null;

    public PluginAdapter_huawei() {
        classPath2CheckEnabled = "com.huawei.hms.ads.HwAds";
        name = "huawei";
        version = "1.0.0";
        apiList.add("load");
        apiList.add("play");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Codes 0 to 8 name the HMS error codes. play uses code 1, which this table names
        // INVALID_REQUEST, when there is nothing to show.
        mDefaultMsg.put(0, "INNER");
        mDefaultMsg.put(1, "INVALID_REQUEST");
        mDefaultMsg.put(2, "NETWORK_ERROR");
        mDefaultMsg.put(3, "NO_AD");
        mDefaultMsg.put(4, "AD_LOADING");
        mDefaultMsg.put(5, "LOW_API");
        mDefaultMsg.put(6, "BANNER_AD_EXPIRE");
        mDefaultMsg.put(7, "BANNER_AD_CANCEL");
        mDefaultMsg.put(8, "HMS_NOT_SUPPORT_SET_APP");
    }

    /**
     * 加载华为激励视频广告
     *
     * @param activity 当前Activity
     * @param opt      广告加载参数
     * @param callback 加载结果回调
     */
    public void load(Activity activity, Plugin_reward.Opt_load opt, Callback<Plugin_reward.Result_load> callback) {
        mLoadCallback = callback;
        // isInit becomes true right after HwAds.init, without waiting for any result, so later
        // loads on this instance skip initialization.
        if (!isInit) {
            //华为初始化
            HwAds.init(activity);
            isInit = true;
        }
        loadAd(activity, opt);
    }

    /**
     * 开始加载广告内容
     *
     * @param activity Activity实例
     * @param opt      加载参数
     */
    protected void loadAd(Activity activity, Plugin_reward.Opt_load opt) {
        Log.i(TAG, "开始华为激励视频：" + opt.hwADId);
        // A repeated load of the same ID calls loadAd again on the cached object, which keeps the
        // Activity it was first created with.
        RewardAd rewardAd = rewardAdMap.get(opt.hwADId);
        if (rewardAd == null) {
            rewardAd = new RewardAd(activity, opt.hwADId);
            rewardAdMap.put(opt.hwADId, rewardAd);
        }
        // 重置奖励标志
        this.mRewarded = 0;

        // The listener captures opt, so when two IDs load at once, the one whose success arrives
        // last becomes lastLoadedAdId.
        RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                Log.i(TAG, "广告加载成功");
                // 记录成功加载的最后一个广告ID
                lastLoadedAdId = opt.hwADId;
                if (mLoadCallback != null) {
                    mLoadCallback.success(new Plugin_reward.Result_load(
                            "huawei_ad_load", "", 1, null));
                }
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                Log.i(TAG, "广告加载失败，errorCode：" + errorCode);
                if (mLoadCallback != null) {
                    // The raw HMS error code is turned into the adapter's sub message code before
                    // it reaches the caller.
                    String subCode = getSubMsgCodeByOriginCode(errorCode);
                    mLoadCallback.fail(new Msg_video(subCode));
                }
            }
        };

        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, rewardAdLoadListener);
    }

    /**
     * 播放华为激励视频广告
     *
     * @param activity 当前Activity
     * @param opt      广告播放参数
     * @param callback 播放结果回调
     */
    public void play(Activity activity, Plugin_reward.Opt_play opt, Callback<Plugin_reward.Result_play> callback) {
        // Stored before any check, so the early failures and the later status listener both report
        // to this callback.
        mPlayCallback = callback;

        // 检查是否有可用的广告ID
        if (lastLoadedAdId == null) {
            Log.i(TAG, "没有可用的广告 ID");
            if (mPlayCallback != null) {
                mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(1)));
            }
            return;
        }

        // 根据广告ID获取RewardAd实例
        RewardAd rewardAd = rewardAdMap.get(lastLoadedAdId);
        // Example: an ID whose RewardAd is cached but not loaded fails with code 1, the same
        // result as when no load has ever succeeded.
        if (rewardAd != null && rewardAd.isLoaded()) {
            RewardAdStatusListener adListener = new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    Log.i(TAG, "广告展示失败，errorCode：" + errorCode);
                    // 将错误码转换为统一格式
                    if (mPlayCallback != null) {
                        mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(errorCode)));
                    }
                }

                @Override
                public void onRewardAdClosed() {
                    Log.i(TAG, "广告被关闭");
                    if (mPlayCallback != null) {
                        // Closing counts as success whether or not a reward was given. The caller
                        // tells the cases apart by mRewarded, e.g. 0 when the user closes before
                        // onRewarded fires.
                        mPlayCallback.success(new Plugin_reward.Result_play(
                                "huawei_ad_close",
                                "",
                                1,
                                mRewarded,
                                null
                        ));
                    }
                }

                @Override
                public void onRewarded(Reward reward) {
                    Log.i(TAG, "发放奖励");
                    mRewarded = 1;
                }
            };
            rewardAd.show(activity, adListener);
        } else if (mPlayCallback != null) {
            mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(1)));
        }
    }
}

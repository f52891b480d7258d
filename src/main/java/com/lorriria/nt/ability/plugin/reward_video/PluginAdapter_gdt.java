/*
 * Loads and shows a rewarded video through the GDT SDK. load checks the unit id, keeps the
 * activity and position id, reads the app id from a string resource and calls initGDTSdk. That
 * method either loads at once if the SDK already started, or starts it and loads from the start
 * listener. loadRewardVideoAd builds a RewardVideoAD whose listener drives all state: caching sets
 * isReady and reports load success, a reward sets rewarded, closing reports the play result, and
 * errors are routed by isShowing. Callbacks live in static fields shared by all instances and are
 * overwritten on each call.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Opt_play;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_load;
import com.lorriria.nt.ability.plugin.reward_video.Plugin_reward.Result_play;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class PluginAdapter_gdt extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_gdt";
    private RewardVideoAD mRewardVideoAd;
    /**
     * Set only in onStartSuccess. A start failure or exception leaves it false, so the next load
     * tries to start the SDK again.
     */
    private boolean isInit = false;
    private boolean isReady = false;

    private String mPosId;
    private Activity mActivity;
    private boolean isAdLoaded = false;
    /**
     * True from just before showAD until onADClose, onError or a show exception. It decides
     * whether onError informs the play or the load callback.
     */
    private boolean isShowing = false;
    private static Callback<Result_load> mLoadCallback;
    private static Callback<Result_play> mPlayCallback;
    /**
     * 0 or 1. play resets it before showing, onReward sets it, and onADClose reports it.
     */
    private int rewarded = 0;

    public PluginAdapter_gdt() {
        classPath2CheckEnabled = "com.qq.e.ads.rewardvideo.RewardVideoAD";
        name = "gdt";
        version = "1.0.1";

        apiList.add("load");
        apiList.add("play");
    }
    
    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    /**
     * The callback parameter is used only for SDK start failures (-2 from the listener, -3 if init
     * or start throws). loadRewardVideoAd reports through the static field, which load has already
     * set to the same callback.
     */
    private void initGDTSdk(Context appContext, String gdtAppId, final Callback<Result_load> mLoadCallback) {
        if (isInit) {
            loadRewardVideoAd();
            return;
        }
        
        try {
            // 使用initWithoutStart方法初始化SDK
            GDTAdSdk.initWithoutStart(appContext, gdtAppId);
            
            // 使用start方法启动SDK并设置启动监听器
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {
                    Log.i(TAG, "GDTAdSdk初始化成功");
                    // isInit changes only here. Until this runs, each further load calls
                    // initWithoutStart and start again rather than loading directly.
                    isInit = true;
                    loadRewardVideoAd();
                }

                @Override
                public void onStartFailed(Exception e) {
                    Log.e(TAG, "GDTAdSdk初始化失败: " + e.toString());
                    isInit = false;
                    if (mLoadCallback != null) {
                        mLoadCallback.fail(new Msg_video("-2", "GDTAdSdk初始化失败: " + e.toString()));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "GDTAdSdk初始化异常: " + e.toString());
            isInit = false;
            if (mLoadCallback != null) {
                mLoadCallback.fail(new Msg_video("-3", "GDTAdSdk初始化异常: " + e.toString()));
            }
        }
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
    }

    private void loadRewardVideoAd() {
        // Code -4 covers a missing activity or position id. load rejects an empty unit id before
        // storing it, so these fields hold the last accepted values.
        if (mActivity == null || mPosId == null || mPosId.isEmpty()) {
            if (mLoadCallback != null) {
                mLoadCallback.fail(new Msg_video("-4", "加载广告参数不正确"));
            }
            return;
        }

        try {
            // Each load builds a new ad object that replaces the previous one. The listener writes
            // this adapter's fields, so state always reflects the newest events.
            mRewardVideoAd = new RewardVideoAD(mActivity, mPosId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    isAdLoaded = true;
                    Log.i(TAG, "广告加载成功");
                }

                @Override
                public void onVideoCached() {
                    Log.i(TAG, "视频素材缓存成功");
                    // 视频素材缓存成功后，通知加载成功回调
                    isReady = true;
                    if (mLoadCallback != null) {
                        mLoadCallback.success(new Result_load("gdt_load", "", 1, null));
                    }
                }

                @Override
                public void onADShow() {
                    Log.i(TAG, "广告展示");
                }

                @Override
                public void onADExpose() {
                    Log.i(TAG, "广告曝光");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    Log.i(TAG, "激励发放");
                    // Only ever sets 1. The reset to 0 happens in play, so a showing without this
                    // event reports 0 on close.
                    rewarded = 1;
                }

                @Override
                public void onADClick() {
                    Log.i(TAG, "广告被点击");
                }

                @Override
                public void onVideoComplete() {
                    Log.i(TAG, "视频播放完成");
                }

                @Override
                public void onADClose() {
                    Log.i(TAG, "广告关闭");
                    // Cleared before reporting, so any later error is routed to the load callback
                    // instead of the play callback.
                    isShowing = false;
                    if (mPlayCallback != null) {
                        mPlayCallback.success(new Result_play("gdt_play", "", 1, rewarded, ""));
                    }
                }

                @Override
                public void onError(AdError adError) {
                    // Errors while the ad is showing go to the play callback, all others to the load
                    // callback. After one, play fails with -1 until another load caches a video.
                    isReady = false;
                    // The combined text is only logged. The callbacks get the numeric code as a
                    // string, so error code 5004 becomes Msg_video("5004", message).
                    String errorMsg = "错误码：" + adError.getErrorCode() + "，错误信息：" + adError.getErrorMsg();
                    Log.e(TAG, "广告加载失败：" + errorMsg);
                    if (isShowing) {
                        isShowing = false;
                        if (mPlayCallback != null) {
                            mPlayCallback.fail(new Msg_video(String.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
                        }
                    } else if (mLoadCallback != null) {
                        mLoadCallback.fail(new Msg_video(String.valueOf(adError.getErrorCode()), adError.getErrorMsg()));
                    }
                }
            });

            // 开始加载广告
            mRewardVideoAd.loadAD();
        } catch (Exception e) {
            Log.e(TAG, "加载广告异常: " + e.toString());
            if (mLoadCallback != null) {
                mLoadCallback.fail(new Msg_video("-5", "加载广告异常: " + e.toString()));
            }
        }
    }

    public void load(Activity activity, Opt_load option, final Callback<Result_load> callback) {
        mLoadCallback = callback;
        // Cleared before validation, so after a rejected or still-pending load, play fails with -1
        // until onVideoCached runs for the new request. The previous ad object is kept but not
        // playable.
        isReady = false;
        isAdLoaded = false;

        // Returns before mActivity and mPosId are updated, so a rejected call leaves the previous
        // load's values in place.
        if (option.unitId == null || option.unitId.isEmpty()) {
            if (mLoadCallback != null) {
                mLoadCallback.fail(new Msg_video("-1", "广告位ID不能为空"));
            }
            return;
        }

        // 保存必要参数
        mActivity = activity;
        mPosId = option.unitId;

        // The app id comes from the app's string resources rather than from the load options.
        String appid = activity.getString(R.string.gdt_appid);
        initGDTSdk(activity.getApplicationContext(), appid, callback);

        // 注意：不在这里直接回调成功，等待onVideoCached回调后再回调成功
    }

    public void play(Activity activity, Opt_play option, final Callback<Result_play> callback) {
        // Stored even when play fails just below, so later listener events from an earlier ad go
        // to this newest callback.
        mPlayCallback = callback;

        if (!isReady || mRewardVideoAd == null) {
            if (callback != null) {
                callback.fail(new Msg_video("-1", "广告未准备好或已过期"));
            }
            return;
        }

        // 重置奖励状态
        rewarded = 0;

        try {
            // 展示广告
            if (mRewardVideoAd.isValid()) {
                isShowing = true;
                mRewardVideoAd.showAD();
            } else {
                if (mPlayCallback != null) {
                    mPlayCallback.fail(new Msg_video("-7", "广告已过期"));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "播放广告异常: " + e.toString());
            isShowing = false;
            if (mPlayCallback != null) {
                mPlayCallback.fail(new Msg_video("-8", "播放广告异常: " + e.toString()));
            }
        }
    }
}

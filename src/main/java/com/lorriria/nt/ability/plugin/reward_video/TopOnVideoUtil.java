/*
 * Wraps the AnyThink reward-video SDK behind one shared helper. init builds an ATRewardVideoAd for
 * a placement and attaches listeners that forward SDK events to two stored callbacks. loadToponAd
 * starts a load and stores the load callback, playToponAd shows a ready ad and stores the play
 * callback, and destroy detaches the listeners. Because the helper is a process-wide singleton,
 * every ad instance it created shares the activity and both callbacks, so the latest load or play
 * call decides where events from any of them go. init must run before playToponAd so that show has
 * an activity.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoExListener;
import com.lorriria.nt.ability.plugin.reward_video.callback.ToponLoadCallback;
import com.lorriria.nt.ability.plugin.reward_video.callback.ToponPlayCallback;

public class TopOnVideoUtil {
    private static final String TAG = "TopOnVideoUtil";
    /**
     * Created lazily by getInstances and never reset, so this instance and its fields last for the
     * rest of the process.
     */
    private static TopOnVideoUtil mTopOnVideoUtil;
    /**
     * Overwritten by each init call and passed to show; only destroy clears it, and only when the
     * activity is finishing.
     */
    private Activity mActivity;
    /**
     * Replaced on every loadToponAd call. It receives load results, including those of the preload
     * started at play start, and the reward-failure code 113.
     */
    private ToponLoadCallback mTPLoadCallback;
    /**
     * Replaced on every playToponAd call; it receives playback, click, close and reward events.
     */
    private ToponPlayCallback mTPPlayCallback;

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and create
     * separate instances.
     */
    public synchronized static TopOnVideoUtil getInstances() {
        Log.d(TAG, "getInstances: 获取TopOnVideoUtil实例");
        if (mTopOnVideoUtil == null) {
            Log.d(TAG, "getInstances: 创建新的TopOnVideoUtil实例");
            mTopOnVideoUtil = new TopOnVideoUtil();
        }
        return mTopOnVideoUtil;
    }

    public ATRewardVideoAd init(Activity activity, String topon_id)
    {
        Log.d(TAG, "init: 初始化激励视频广告, placementId=" + topon_id);
        mActivity = activity;
        ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, topon_id);
        Log.d(TAG, "init: 创建ATRewardVideoAd实例成功");
        // The listener captures rewardVideoAd but reads the callback fields only when an event
        // fires, so callbacks registered after init still receive events.
        rewardVideoAd.setAdListener(new ATRewardVideoExListener() {
            @Override
            public void onRewardFailed(ATAdInfo entity) {
                Log.e(TAG, "onRewardFailed: 奖励获取失败, 广告信息：" + (entity != null ? entity.toString() : "null"));
                // Reward failure is reported to the load callback rather than the play callback,
                // with the fixed code 113, next to the 111 and 112 codes used below.
                if (mTPLoadCallback != null) {
                    mTPLoadCallback.onAdError(113);
                    Log.d(TAG, "onRewardFailed: 回调onAdError, code=113");
                }
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                Log.i(TAG, "onRewardedVideoAdLoaded: 激励视频广告加载成功");
                // With no load callback registered, success is only logged; a later playToponAd
                // can still find the ad ready through isAdReady.
                if (mTPLoadCallback != null) {
                    mTPLoadCallback.onloadSuc();
                    Log.d(TAG, "onRewardedVideoAdLoaded: 回调加载成功");
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError errorCode) {
                Log.e(TAG, "onRewardedVideoAdFailed: 激励视频广告加载失败, 错误信息：" + errorCode.getFullErrorInfo());
                if (mTPLoadCallback != null) {
                    mTPLoadCallback.onLoadFailed(errorCode);
                    Log.d(TAG, "onRewardedVideoAdFailed: 回调加载失败, code=" + errorCode.getCode());
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayStart: 激励视频广告开始播放, 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onPlayStart(entity);
                    Log.d(TAG, "onRewardedVideoAdPlayStart: 回调播放开始");
                }

                // 当前广告播放时预加载下一条广告
                Log.d(TAG, "onRewardedVideoAdPlayStart: 开始预加载下一条广告");
                // Reloading the same instance while it plays lets the next playToponAd find it
                // ready. The outcome goes to whichever load callback is current, so a callback
                // from an earlier load also sees this preload succeed or fail.
                rewardVideoAd.load();
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayEnd: 激励视频广告播放结束, 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onPlayEnd(entity);
                    Log.d(TAG, "onRewardedVideoAdPlayEnd: 回调播放结束");
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
                Log.e(TAG, "onRewardedVideoAdPlayFailed: 激励视频广告播放失败, 错误信息：" + errorCode.getFullErrorInfo() + ", 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onPlayFailed(errorCode, entity);
                    Log.d(TAG, "onRewardedVideoAdPlayFailed: 回调播放失败, code=" + errorCode.getCode());
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdClosed: 激励视频广告关闭, 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onPlayClose(entity);
                    Log.d(TAG, "onRewardedVideoAdClosed: 回调广告关闭");
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                Log.i(TAG, "onRewardedVideoAdPlayClicked: 激励视频广告被点击, 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onPlayClicked(entity);
                    Log.d(TAG, "onRewardedVideoAdPlayClicked: 回调广告点击");
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                Log.i(TAG, "onReward: 激励视频广告下发奖励, 广告信息：" + (entity != null ? entity.toString() : "null"));
                if (mTPPlayCallback != null) {
                    mTPPlayCallback.onReward(entity);
                    Log.d(TAG, "onReward: 回调奖励发放");
                }
            }

            // These again-reward events and the ones below them are only logged and reach neither
            // callback.
            @Override
            public void onAgainReward(ATAdInfo atAdInfo) {
                Log.d(TAG, "onAgainReward: 穿山甲再看一个广告获得奖励, 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onAgainRewardFailed(ATAdInfo atAdInfo) {
                Log.e(TAG, "onAgainRewardFailed: 穿山甲再看一个广告奖励失败, 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onRewardedVideoAdAgainPlayStart(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdAgainPlayStart: 穿山甲再看一个广告开始播放, 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onRewardedVideoAdAgainPlayEnd(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdAgainPlayEnd: 穿山甲再看一个广告播放结束, 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onRewardedVideoAdAgainPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                Log.e(TAG, "onRewardedVideoAdAgainPlayFailed: 穿山甲再看一个广告播放失败, 错误信息：" + adError.getFullErrorInfo() + ", 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onRewardedVideoAdAgainPlayClicked(ATAdInfo atAdInfo) {
                Log.d(TAG, "onRewardedVideoAdAgainPlayClicked: 穿山甲再看一个广告被点击, 广告信息：" + (atAdInfo != null ? atAdInfo.toString() : "null"));
            }

            @Override
            public void onDeeplinkCallback(ATAdInfo entity, boolean isSuccess) {
                Log.d(TAG, "onDeeplinkCallback: Deeplink回调, 成功=" + isSuccess + ", 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo entity, ATNetworkConfirmInfo networkInfo) {
                Log.d(TAG, "onDownloadConfirm: 应用下载确认回调, 广告信息：" + (entity != null ? entity.toString() : "null") + ", 网络信息：" + (networkInfo != null ? networkInfo.toString() : "null"));
            }
        });
        Log.d(TAG, "init: 设置广告下载监听器");

        Log.d(TAG, "init: 设置广告源状态监听器");
        // Per-source bidding and loading events are for diagnostics only; none of them touch the
        // callbacks.
        rewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo entity) {
                Log.d(TAG, "onAdSourceBiddingAttempt: 广告源竞价尝试, 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo entity) {
                Log.d(TAG, "onAdSourceBiddingFilled: 广告源竞价填充成功, 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo entity, AdError adError) {
                Log.e(TAG, "onAdSourceBiddingFail: 广告源竞价失败, 错误信息：" + adError.getFullErrorInfo() + ", 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onAdSourceAttempt(ATAdInfo entity) {
                Log.d(TAG, "onAdSourceAttempt: 广告源尝试, 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo entity) {
                Log.d(TAG, "onAdSourceLoadFilled: 广告源加载填充成功, 广告信息：" + (entity != null ? entity.toString() : "null"));
            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo entity, AdError adError) {
                Log.e(TAG, "onAdSourceLoadFail: 广告源加载失败, 错误信息：" + adError.getFullErrorInfo() + ", 广告信息：" + (entity != null ? entity.toString() : "null"));
            }
        });
        Log.d(TAG, "init: 返回ATRewardVideoAd实例");
        return rewardVideoAd;
    }

    //销毁广告数据
    public void destroy(ATRewardVideoAd rewardVideoAd)
    {
        Log.d(TAG, "destroy: 开始销毁广告实例");
        // The activity is dropped only when it is finishing, so destroying an ad while its
        // activity is still live keeps it for later show calls.
        if (mActivity != null && mActivity.isFinishing()) {
            mActivity = null;
        }
        if (rewardVideoAd != null) {
            Log.d(TAG, "destroy: 清除所有监听器");
            // Clearing the listeners stops this instance's SDK events from reaching the shared
            // callbacks; the callback fields themselves stay set.
            rewardVideoAd.setAdSourceStatusListener(null);
            rewardVideoAd.setAdDownloadListener(null);
            rewardVideoAd.setAdListener(null);
            Log.d(TAG, "destroy: 广告实例销毁完成");
        } else {
            Log.w(TAG, "destroy: 广告实例为null，无法销毁");
        }
    }

    //加载广告
    public void loadToponAd(ATRewardVideoAd rewardVideoAd, ToponLoadCallback cb)
    {
        Log.d(TAG, "loadToponAd: 开始加载Topon广告");
        // The callback is stored before the null check so the 111 error below goes to the newly
        // supplied callback.
        mTPLoadCallback = cb;
        if (rewardVideoAd != null) {
            Log.d(TAG, "loadToponAd: 调用广告实例的load方法");
            // load returns at once; the result arrives later through onRewardedVideoAdLoaded or
            // onRewardedVideoAdFailed.
            rewardVideoAd.load();
        } else {
            Log.e(TAG, "loadToponAd: 广告实例为null，加载失败");
            if (mTPLoadCallback != null) {
                mTPLoadCallback.onAdError(111);
            }
        }
    }

    //播放广告
    public void playToponAd(ATRewardVideoAd rewardVideoAd, ToponPlayCallback cb)
    {
        Log.d(TAG, "playToponAd: 开始播放Topon广告");
        mTPPlayCallback = cb;
        // Example: an instance whose load has not finished returns false from isAdReady and falls
        // to the 112 branch, while a null instance gives 111.
        if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
            Log.d(TAG, "playToponAd: 广告准备就绪，调用show方法播放广告");
            // show uses the activity from the latest init, which differs from the one this ad was
            // built with if init has since run for another ad with another activity.
            rewardVideoAd.show(mActivity);
        } else if (rewardVideoAd == null) {
            Log.e(TAG, "playToponAd: 广告实例为null，播放失败");
            // Unlike the load path, these branches call the callback without a null check, so cb
            // must be non-null whenever the ad is missing or not ready.
            mTPPlayCallback.onAdError(111);
        } else {
            Log.e(TAG, "playToponAd: 广告未准备就绪，播放失败");
            mTPPlayCallback.onAdError(112);
        }
    }
}

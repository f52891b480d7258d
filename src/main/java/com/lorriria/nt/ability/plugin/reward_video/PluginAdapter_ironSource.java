/*
 * Wraps the LevelPlay rewarded-ad API behind the load, play and adRevenue calls. The first load
 * runs doInit, whose success callback continues into loadAd; later loads go straight to loadAd.
 * loadAd replaces the static mRewardedAd with a new LevelPlayRewardedAd for the unit and reports
 * the load result. play checks that the ad exists and is ready, swaps in a play listener, and on
 * close returns Result_play with the 0/1 reward flag and revenue data built from the ad info.
 * adRevenue passes revenue data supplied by the caller to GDSDK through GDSDKManager.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gd.sdk.GDSDK;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.report.Msg_report;
import com.lorriria.nt.ability.plugin.sdk.GDSDKManager;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * IronSource 广告插件适配器
 */
public class PluginAdapter_ironSource extends PluginAdapter<Plugin_reward> {
    private static final String TAG = "PluginAdapter_ironSource";

    /** 当前激励视频广告实例 */
    private static LevelPlayRewardedAd mRewardedAd;
    /** play 操作的回调，用于返回播放结果 */
    private Callback<Plugin_reward.Result_play> callback;
    /** 是否已获得奖励，1 表示用户观看完整视频并获得奖励 */
    private int mRewarded = 0;
    /** SDK 是否已初始化 */
    private boolean isInit = false;
    /** 当前使用的广告单元 ID */
    private String unitId = "";

    /**
     * adRevenue is listed as a third exposed call next to load and play.
     */
    public PluginAdapter_ironSource() {
        classPath2CheckEnabled = "com.unity3d.mediation.rewarded.LevelPlayRewardedAd";
        name = "ironsource";
        version = "1.0.0";
        apiList.add("load");
        apiList.add("play");
        apiList.add("adRevenue");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        printD("onInit: IronSource adapter initialized");
    }

    /**
     * 初始化 IronSource SDK
     */
    private void doInit(final Activity activity, String appKey, String placementId,
            final Callback<Plugin_reward.Result_load> callback) {
        // 如果没有传入 appKey，则从 strings.xml 资源文件获取
        if (TextUtils.isEmpty(appKey)) {
            // TextUtils.isEmpty covers both null and empty, so either case falls back to the
            // iron_source_api_key string resource.
            appKey = activity.getResources().getString(R.string.iron_source_api_key);
        }

        // 初始化 LevelPlay SDK
        List<LevelPlay.AdFormat> legacyAdFormats = Arrays.asList(LevelPlay.AdFormat.REWARDED);
        // Only the REWARDED format is requested as a legacy ad format.
        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey)
                .withLegacyAdFormats(legacyAdFormats)
                .build();

        LevelPlayInitListener initListener = new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                printD("onInitSuccess: 初始化成功");
                // isInit is set only here, so a second load issued before this callback arrives
                // sees false and starts another doInit.
                isInit = true;

                // 加载广告
                loadAd(activity, placementId, callback);
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                printE("onInitFailed: " + error);
                isInit = false;
                // The failure goes to the load callback with the SDK's error message appended.
                // isInit stays false, so the next load runs doInit again.
                callback.fail(new Msg_video("iron_source_init_failed", "初始化失败: " + error.getErrorMessage()));
            }
        };

        // The is_test_suite metadata is set to enable on every doInit call, before LevelPlay.init.
        IronSource.setMetaData("is_test_suite", "enable");

        // The outcome arrives through initListener, which either continues into loadAd with the
        // same callback or fails it.
        LevelPlay.init(activity, initRequest, initListener);
    }

    /**
     * 加载激励视频广告
     */
    public void load(Activity activity, Plugin_reward.Opt_load opt,
            Callback<Plugin_reward.Result_load> callback) {
        // 保存广告单元 ID
        unitId = opt.unitId;

        // unitId is saved in the field first because onAdClosed later reads it as the ad_unit
        // value.
        if (!isInit) {
            // 初始化 SDK
            doInit(activity, opt.appKey, opt.unitId, callback);
        } else {
            // SDK 已初始化，加载广告
            loadAd(activity, opt.unitId, callback);
        }
    }

    /**
     * 加载广告
     */
    public void loadAd(final Activity activity, String unitId,
            final Callback<Plugin_reward.Result_load> callback) {
        // Each load replaces the shared static ad object, so play acts on the ad from the most
        // recent load made by any instance.
        mRewardedAd = new LevelPlayRewardedAd(unitId);

        // This load listener reports load success or failure to the load callback and also sets
        // the reward flag. It stays attached until play replaces it.
        mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
                printD("onAdLoaded: 广告加载成功");
                // 返回广告就绪结果
                callback.success(new Plugin_reward.Result_load("iron_source_ad_ready", "", 1, null));
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
                printE("onAdLoadFailed: " + error);
                callback.fail(new Msg_video("iron_source_ad_failed", "广告加载失败: " + error.toString()));
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
                printD("onAdDisplayed: 广告显示");
            }

            @Override
            public void onAdRewarded(LevelPlayReward reward,
                    LevelPlayAdInfo adInfo) {
                printD("onAdRewarded: 获得奖励");
                mRewarded = 1; // 标记已获得奖励

                // 记录广告收入
                recordADRevenue(adInfo);
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
                printE("onAdDisplayFailed: " + adError);
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
                printD("onAdClicked: 广告被点击");
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                printD("onAdClosed: 广告关闭");
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
                printD("onAdInfoChanged: 广告信息变更");
            }
        });

        mRewardedAd.loadAd();
    }

    /**
     * 播放激励视频广告
     */
    public void play(final Activity activity, Plugin_reward.Opt_play opt,
            final Callback<Plugin_reward.Result_play> callback) {
        this.callback = callback;

        if (mRewardedAd == null) {
            callback.fail(new Msg_video("iron_source_ad_play_failed", "广告未加载"));
            return;
        }

        if (!mRewardedAd.isAdReady()) {
            callback.fail(new Msg_video("iron_source_ad_play_failed", "广告未准备好"));
            return;
        }

        // 重置奖励标志
        mRewarded = 0;

        // setListener replaces the load listener, so from here on load events hit empty methods
        // and the load callback for this ad hears nothing more.
        mRewardedAd.setListener(new LevelPlayRewardedAdListener() {
            @Override
            public void onAdLoaded(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdLoadFailed(LevelPlayAdError error) {
            }

            @Override
            public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdRewarded(LevelPlayReward reward,
                    LevelPlayAdInfo adInfo) {
                // 获得奖励
                mRewarded = 1;

                // 记录广告收入
                recordADRevenue(adInfo);
            }

            @Override
            public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
                // Display failure is reported to the callback parameter captured by this listener,
                // with the SDK error text appended.
                callback.fail(new Msg_video("iron_source_ad_play_failed", "广告展示失败: " + adError.toString()));
            }

            @Override
            public void onAdClicked(LevelPlayAdInfo adInfo) {
            }

            @Override
            public void onAdClosed(LevelPlayAdInfo adInfo) {
                // 构建自定义数据（补充 country / ad_type / ad_unit / placement 等信息）
                HashMap<String, Object> customData = new HashMap<>();
                // country and ad_type are fixed values. ad_unit is the unitId of the last load,
                // and placement comes from the closed ad.
                customData.put("country", "US");
                customData.put("ad_type", "RewardedVideo");
                customData.put("ad_unit", unitId);
                customData.put("placement", adInfo.getPlacementName());
                // 广告关闭结果，包含 IronSource 相关字段
                Plugin_reward.IronSourceVideoData ironSourceVideoData = new Plugin_reward.IronSourceVideoData();
                ironSourceVideoData.adNetwork = adInfo.getAdNetwork();
                ironSourceVideoData.revenue = adInfo.getRevenue();
                ironSourceVideoData.additionalParameters = customData;
                // Example: the user watches to the end, onAdRewarded sets 1, and close reports
                // reward 1 with this ad's network and revenue. The flag then drops back to 0 for
                // the next show.
                callback.success(new Plugin_reward.Result_play(
                        "ironSource_play_close", "", 1, mRewarded, ironSourceVideoData
                ));
                mRewarded = 0;
            }

            @Override
            public void onAdInfoChanged(LevelPlayAdInfo adInfo) {
            }
        });

        mRewardedAd.showAd(activity);
    }

    /**
     * 记录广告收入
     */
    private void recordADRevenue(LevelPlayAdInfo adInfo) {
        // 1. 获取必要数据
        HashMap<String, Object> customData = new HashMap<>();
        // Builds, from the rewarded ad's info, the same country, ad_type, ad_unit and placement
        // map and the same network and revenue fields that onAdClosed sends.
        customData.put("country", "US");
        customData.put("ad_type", "RewardedVideo");
        customData.put("ad_unit", unitId);
        customData.put("placement", adInfo.getPlacementName());
        // 2. 构建收益数据
        Plugin_reward.IronSourceVideoData ironSourceVideoData = new Plugin_reward.IronSourceVideoData();
        ironSourceVideoData.adNetwork = adInfo.getAdNetwork();
        ironSourceVideoData.revenue = adInfo.getRevenue();
        ironSourceVideoData.additionalParameters = customData;
    }

    /**
     * 广告收益上报
     */
    public void adRevenue(Activity activity, final Plugin_reward.Opt_adRevenue opt,
            final Callback<Plugin_reward.Result_adRevenue> callback) {
        // Without data the call fails with the message data is null, and GDSDK is not called.
        if (opt.data != null) {
            // Success is reported only after valvivikAdRevenue has run inside executeWithSDK.
            GDSDKManager.getInstance(activity).executeWithSDK(activity, callback, () -> {
                // Network, revenue and additional parameters are passed exactly as given in
                // opt.data.
                GDSDK.valvivikAdRevenue(activity, opt.data.adNetwork, opt.data.revenue, opt.data.additionalParameters);
                if (callback != null) {
                    callback.success(new Plugin_reward.Result_adRevenue(1));
                }
            }, Msg_report::new);
        } else {
            callback.fail(new Msg_video("data is null"));
        }
    }

    /**
     * 验证 IronSource SDK 集成状态
     * 此方法验证所有必要的依赖项和 SDK 配置是否正确。
     *
     * @param activity 上下文（建议使用 Activity）
     */
    public void verifyIntegration(Activity activity) {
        // Runs the IronSource integration check with this activity. It takes no part in load or
        // play.
        IntegrationHelper.validateIntegration(activity);
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Codes 1001 to 1004 hold the texts for not loaded, not ready, display failed and init
        // failed. These match the messages that play and doInit place in their Msg_video failures.
        mDefaultMsg.put(1001, "广告未加载");
        mDefaultMsg.put(1002, "广告未准备好");
        mDefaultMsg.put(1003, "广告展示失败");
        mDefaultMsg.put(1004, "初始化失败");
    }

    private void printD(String message) {
        Log.d(TAG, message);
    }

    private void printE(String message) {
        Log.e(TAG, message);
    }
}

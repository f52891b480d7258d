/*
 * Adapts the vivo unified rewarded-video SDK to the plugin's load and play API. The first load
 * starts VivoAdManager asynchronously with the media id from its options, and the init success
 * callback builds ad params for the position id and then loads; later loads skip the init. Only
 * one ad is held at a time, each load replaces it, and isLoadCompleted decides whether play may
 * show it. One listener handles both load events (ready, failed) and play events (close, reward),
 * and sends them to the static load and play callbacks that were stored most recently.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.HashMap;

public class PluginAdapter_vivo extends PluginAdapter<Plugin_reward> {
    private boolean isInit = false; // 初始化参数
    private static Callback<Plugin_reward.Result_load> mLoadCallback = null;
    private static Callback<Plugin_reward.Result_play> mPlayCallback = null;
    /**
     * The single current ad; each loadAd replaces it with a new instance.
     */
    private UnifiedVivoRewardVideoAd mVivoRewardVideoAd;
    /**
     * Built for opts.posId on every load, so a later load can target a different position id.
     */
    private AdParams.Builder mBuilder;

    /**
     * False from the start of loadAd until onAdReady, and again once the ad is shown; play needs it true.
     */
    private boolean isLoadCompleted; //激励视频是否加载物料完成
    private int mRewarded;
    private String TAG = "PluginAdapter_vivo";

    public PluginAdapter_vivo() {
        this.classPath2CheckEnabled = "com.vivo.mobilead.model.VAdConfig";
        this.name = "vivo";
        this.version = "1.0.1";
        apiList.add("load");
        apiList.add("play");
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
    }

    /**
     * The config carries the media id, has debug off, and uses a controller that returns true from
     * each isCan query and null from getLocation and getImei. Init finishes in a callback: success
     * sets isInit and loads with the posId of the load call that triggered it. Failure reports -1
     * and leaves isInit false, so the next load tries init again.
     */
    public void initSdk(final Activity context, final Plugin_reward.Opt_load opts) {
        VAdConfig config = new VAdConfig.Builder().setMediaId(opts.mediaId).setDebug(false)
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseImsi() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        return true;
                    }
                }).build();
        VivoAdManager.getInstance().init(context.getApplication(), config, new VInitCallback() {

            @Override
            public void suceess() {
                isInit = true;
                mBuilder = new AdParams.Builder(opts.posId);
                loadAd(context);
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                isInit = false;
                if (mLoadCallback != null) {
                    mLoadCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(-1)));
                }
            }
        });
    }

    @Override
    protected void setDefaultMsg(Context context) {
        // -1 is reported when SDK init fails and -2 when play finds no loaded ad.
        super.setDefaultMsg(context);
        mDefaultMsg.put(-1, "vivo_ad_init_failed");
        mDefaultMsg.put(-2, "vivo_ad_play_failed");
    }

    /**
     * The callback is stored and mRewarded zeroed before anything else, so both the init-failure
     * path and the ad listener report to this caller with a fresh reward flag.
     */
    public void load(Activity context, Plugin_reward.Opt_load opts, Callback<Plugin_reward.Result_load> callback) {
        this.mLoadCallback = callback;
        mRewarded = 0;
        if (!isInit) {
            initSdk(context, opts);
        } else {
            mBuilder = new AdParams.Builder(opts.posId);
            loadAd(context);
        }
    }

    protected void loadAd(final Activity context) {
        // Cleared before the new ad is created, so a play made while it loads is refused with -2.
        isLoadCompleted = false;
        mVivoRewardVideoAd = new UnifiedVivoRewardVideoAd(context, mBuilder.build(),
                new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdReady() {
                        isLoadCompleted = true;
                        if (mLoadCallback != null) {
                            mLoadCallback.success(new Plugin_reward.Result_load("vivo_ad_ready", "", 1, null));
                        }
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        // Failure details are sent as JSON such as {"code":"402","msg":"..."},
                        // with the code turned into a string. They are reported under the fixed
                        // key "vivo_ad_failed" and are not mapped through
                        // getSubMsgCodeByOriginCode.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("code", vivoAdError.getCode() + "");
                        map.put("msg", vivoAdError.getMsg());
                        String json = new Gson().toJson(map);
                        if (mLoadCallback != null) {
                            mLoadCallback.fail(new Msg_video("vivo_ad_failed", json));
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Close counts as success whether or not a reward was earned; mRewarded is
                        // 0 if the ad closed before onRewardVerify.
                        if (mPlayCallback != null) {
                            mPlayCallback.success(new Plugin_reward.Result_play("vivo_ad_close", "", 1, mRewarded, ""));
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        mRewarded = 1;
                    }
                });
        // Every media event is handled with an empty body, so video progress and video errors
        // change no state.
        mVivoRewardVideoAd.setMediaListener(new MediaListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoPlay() {

            }

            @Override
            public void onVideoError(VivoAdError vivoAdError) {

            }

            @Override
            public void onVideoCompletion() {

            }

            @Override
            public void onVideoCached() {

            }
        });
        mVivoRewardVideoAd.loadAd();
    }

    /**
     * The flag is cleared before showAd, so one loaded ad can be shown only once; a second play
     * without a new load fails with -2. mRewarded is not reset here; the load that produced this
     * ad has already set it to 0.
     */
    public void play(final Activity context, Plugin_reward.Opt_play opts, Callback<Plugin_reward.Result_play> callback) {
        this.mPlayCallback = callback;
        if (isLoadCompleted && mVivoRewardVideoAd != null) {
            isLoadCompleted = false;
            mVivoRewardVideoAd.showAd(context);
        } else {
            if (mPlayCallback != null) {
                mPlayCallback.fail(new Msg_video(getSubMsgCodeByOriginCode(-2)));
            }
        }
    }
}

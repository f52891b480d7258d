/*
 * Connects plugin calls to the AppLovin MAX SDK: SDK startup, privacy flags, loading and showing
 * rewarded and interstitial ads, and loading and destroying banners. The public methods take the
 * calling Activity, an options object and a Callback, and report through callback.success or
 * callback.fail. MaxError codes are turned into a plugin code of "1001", "1002" or "1003", with
 * "code:message" text. One rewarded wrapper and one interstitial wrapper are created lazily and
 * then reused, while banners get a new wrapper per load, kept in a map keyed by unitId until
 * destroyed or replaced.
 */
package com.lorriria.nt.ability.plugin.max;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.entry.Plugin_entry;
import com.lorriria.nt.ability.plugin.reward_video.Msg_video;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginAdapter_video extends PluginAdapter<Plugin_entry> {
    private static final String TAG = "PluginAdapter_video";

    /**
     * Both ad wrappers are built by the first load or play call, using that call's unitId. Later
     * calls reuse the same instance, so a later call with another unitId still goes to the first
     * ad unit.
     */
    private MaxRewardAd maxRewardAd;
    private MaxIntersAd maxIntersAd;
    /**
     * Set when a rewarded load starts and cleared on success, failure or exception. While it is
     * set, another load call returns at once and gives that caller's callback no result.
     */
    private boolean mIsLoadRewardVideo;
    /**
     * Same in-flight guard as mIsLoadRewardVideo, used only by loadIntersAd.
     */
    private boolean mIsLoadIntersVideo;
    
    // 管理多个MaxBannerAd实例的Map
    private Map<String, MaxBannerAd> maxBannerAdMap;

    /**
     * Only calls the base class; the SDK itself is started by init or newInit.
     */
    @Override
    protected void onInit(Context ctx) {
        super.onInit(ctx);
    }

    //new config video
    private void newInit(Activity activity, Plugin_video.Opt_newInit opt, Callback<Plugin_video.Result_newInit> callback) {
        // Turns on the SDK's terms and privacy-policy flow with fixed policy and terms URIs and
        // forces the GDPR debug geography. All of this is set on the settings object before
        // initialize runs, which is the order these steps keep.
        AppLovinSdk sdk = AppLovinSdk.getInstance( activity );

        // 1. Set your privacy policy and terms of service URLs.
        AppLovinSdkSettings settings = sdk.getSettings();
        settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
        settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://your_company_name.com/privacy_policy"));
        settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://your_company_name.com/terms_of_service"));

        // 2. Set the debug user geography before initializing the SDK.
        settings.getTermsAndPrivacyPolicyFlowSettings().setDebugUserGeography( AppLovinSdkConfiguration.ConsentFlowUserGeography.GDPR );


        // The key string and the activity go straight to the builder here, while init reads its
        // key from R.string.applovin_key.
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(
                        "YOUR_APPLOVIN_SDK_KEY",
                        activity
                ).setMediationProvider("max").build();
        // 3. Initialize the SDK.
        AppLovinSdk.getInstance( activity ).initialize( initConfig, new AppLovinSdk.SdkInitializationListener() {
            // The completion listener only logs the consent-flow geography that the SDK reports.
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.i(TAG, "getConsentFlowUserGeography -------------> " + configuration.getConsentFlowUserGeography());
            }
        } );
    }

    /**
     * Reports at most once. The SDK's completion callback and the timeout runnable both check ab
     * and then set it, so whichever runs second returns without reporting.
     */
    public void init(Activity activity, Plugin_video.Opt_init opt, Callback<Plugin_video.Result_init> callback) {
        AtomicBoolean ab = new AtomicBoolean(false);

        // Reports a default result if the SDK has not finished initializing within the timeout
        Handler handler = new Handler();
        // Timeout path. For example, with opt.timeOut = 3000 and an SDK that answers after 5000
        // ms, this delivers Result_init(0, "") at 3 s, and the later SDK callback stops at the
        // flag check.
        Runnable runnable = () -> {
            if (ab.get()) return;
            ab.set(true);
            if (callback != null)
                callback.success(new Plugin_video.Result_init(0, ""));
        };

        // Builds the config from the string resource key and fixes the mediation provider to max.
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(
                        activity.getResources().getString(R.string.applovin_key)
                ).setMediationProvider("max").build();
        // Success path. It passes the ordinal of the consent dialog state as an int, together with
        // the country code the SDK reports.
        AppLovinSdk.getInstance(activity).initialize(initConfig, (AppLovinSdkConfiguration configuration) -> {
            if (ab.get()) return;
            ab.set(true);
            if (callback != null)
                callback.success(new Plugin_video.Result_init(configuration.getConsentDialogState().ordinal(), configuration.getCountryCode()));
        });
        // postDelayed reads opt.timeOut as milliseconds. The Handler was made with no Looper
        // argument, so init must run on a thread that has a Looper, and the timeout runs on that
        // same thread.
        handler.postDelayed(runnable, opt.timeOut);
    }

    /**
     * A null checkEU or checkCalifornia leaves that privacy setting as it was. A non-null Boolean
     * is passed straight to the SDK.
     */
    public void checkResult(Activity activity, Plugin_video.Opt_checkResult opt, Callback<Plugin_video.Result_checkResult> callback) {
        if (opt.checkEU!=null) {
            //设置eu条款
            AppLovinPrivacySettings.setHasUserConsent(opt.checkEU, activity);
        }


        if (opt.checkCalifornia!=null) {
            //设置california条款
            AppLovinPrivacySettings.setDoNotSell(opt.checkCalifornia, activity);
        }

        // Always reports 1 after the flags are applied. This method calls callback without a null
        // check, unlike init.
        callback.success(new Plugin_video.Result_checkResult(1));
    }

    public void load(Activity activity, Plugin_video.Opt_load opt, Callback<Plugin_video.Result_load> callback) {
        // A second call during an active rewarded load is dropped here without a callback.
        if(mIsLoadRewardVideo){
            return;
        }
        mIsLoadRewardVideo=true;

        try {
            // opt.unitId only matters on the call that creates the wrapper.
            if (maxRewardAd == null)
                maxRewardAd = new MaxRewardAd(activity, opt.unitId);

            // After earlier failures the wrapper waits out its back-off before loading again, so
            // this callback can arrive much later. A successful load resets that back-off.
            maxRewardAd.loadRewardedAd(new MaxRewardAd.LoadRewardAdListener() {
                @Override
                public void onSuccess(MaxAd maxAd) {
                    mIsLoadRewardVideo=false;
                    String log = maxAd.getFormat().getLabel();
                    Log.i(TAG, log + "");
                    // MaxBean(1, 0, ad) marks a loaded ad.
                    callback.success(new Plugin_video.Result_load(new MaxBean(1, 0, maxAd)));

                }

                @Override
                public void onFail(MaxError maxError) {
                    mIsLoadRewardVideo=false;
                    // Maps the SDK code to a plugin code: 204 gives "1002", -1009, -1001 and -1000
                    // give "1001", and anything else stays "1003". For example, code -1009 with
                    // message m fails as ("1001", "-1009:m").
                    String errorCode = "1003";
                    switch (maxError.getCode()) {
                        case 204:
                            errorCode = "1002";
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            errorCode = "1001";
                            break;
                    }

                    callback.fail(new Msg_video(errorCode, maxError.getCode() + ":" + maxError.getMessage()));
                }
            });
        }catch (Exception e){
            // Clears the flag so an exception while creating or starting the load does not block
            // later loads.
            mIsLoadRewardVideo=false;
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode+":"+e.getMessage()));
        }

    }

    /**
     * No flag guards play. If the rewarded ad is not ready, playRewardedAd returns without showing
     * anything and this callback gets no result. The wrapper keeps only its newest play listener,
     * so a second play replaces the first caller's callback.
     */
    public void play(Activity activity, Plugin_video.Opt_play opt, Callback<Plugin_video.Result_play> callback) {
        try {
            if (maxRewardAd == null)
                maxRewardAd = new MaxRewardAd(activity, opt.unitId);

            // opt.unitId and opt.customData are passed on as the two string arguments of showAd.
            maxRewardAd.playRewardedAd(opt.unitId, opt.customData, new MaxRewardAd.PlayRewardAdListener() {

                @Override
                public void onSuccess(boolean isUserRewarded, MaxAd maxAd) {
                    // The first MaxBean field is 1 when the reward callback fired before the ad
                    // was hidden, and -1 otherwise. The wrapper clears its reward flag after
                    // reporting.
                    callback.success(new Plugin_video.Result_play(new MaxBean(isUserRewarded ? 1 : -1, 0, maxAd)));
                }

                @Override
                public void onFail(MaxError errorCode) {
                    String strErrorCode = "1003";
                    // Same code mapping as load.
                    switch (errorCode.getCode()) {
                        case 204:
                            strErrorCode = "1002";
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            strErrorCode = "1001";
                            break;
                    }

                    callback.fail(new Msg_video(strErrorCode, errorCode.getCode() + ":" + errorCode.getMessage()));
                }
            });
        }catch (Exception e){
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode+":"+e.getMessage()));
        }
    }


    /**
     * Works like load but uses the interstitial wrapper and its own flag, so a rewarded load and
     * an interstitial load can run at the same time.
     */
    public void loadIntersAd(Activity activity, Plugin_video.Opt_loadIntersAd opt, Callback<Plugin_video.Result_loadIntersAd> callback) {

        if(mIsLoadIntersVideo){
            return;
        }
        mIsLoadIntersVideo=true;

        try {
            if (maxIntersAd == null)
                maxIntersAd = new MaxIntersAd(activity, opt.unitId);

            maxIntersAd.loadIntersAd(new MaxIntersAd.LoadIntersAdListener() {
                @Override
                public void onSuccess(MaxAd maxAd) {
                    mIsLoadIntersVideo=false;
                    String log = maxAd.getFormat().getLabel();
                    Log.i(TAG, log + "");
                    callback.success(new Plugin_video.Result_loadIntersAd(new MaxBean(1, 0, maxAd)));
                }

                @Override
                public void onFail(MaxError errorCode) {
                    mIsLoadIntersVideo=false;
                    String strErrorCode = "1003";
                    switch (errorCode.getCode()) {
                        case 204:
                            strErrorCode = "1002";
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            strErrorCode = "1001";
                            break;
                    }

                    callback.fail(new Msg_video(strErrorCode, errorCode.getCode() + ":" + errorCode.getMessage()));
                }
            });
        }catch (Exception e){
            mIsLoadIntersVideo = false;
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode+":"+e.getMessage()));
        }
    }

    public void playIntersAd(Activity activity, Plugin_video.Opt_playIntersAd opt, Callback<Plugin_video.Result_playIntersAd> callback) {
        try {
            if (maxIntersAd == null)
                maxIntersAd = new MaxIntersAd(activity, opt.unitId);

            // Passes opt.unitId and opt.customData through in the same way as the rewarded play
            // call.
            maxIntersAd.playIntersAd(opt.unitId, opt.customData, new MaxIntersAd.PlayIntersAdListener() {

                @Override
                public void onSuccess(boolean isUserRewarded, MaxAd maxAd) {
                    // Reports 1 on every success and ignores isUserRewarded.
                    callback.success(new Plugin_video.Result_playIntersAd(new MaxBean(1, 0, maxAd)));
                }

                @Override
                public void onFail(MaxError errorCode) {
                    String strErrorCode = "1003";

                    switch (errorCode.getCode()) {
                        case 204:
                            strErrorCode = "1002";
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            strErrorCode = "1001";
                            break;
                    }

                    callback.fail(new Msg_video(strErrorCode, errorCode.getCode() + ":" + errorCode.getMessage()));
                }
            });
        }catch (Exception e){
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode+":"+e.getMessage()));
        }
    }

    /**
     * Builds a new banner instance on every call. A banner already loaded for the same unitId is
     * destroyed and its map entry replaced, so destroyBannerAd reaches the one on screen.
     */
    public void loadBannerAd(Activity activity, Plugin_video.Opt_loadBannerAd opt, Callback<Plugin_video.Result_loadBannerAd> callback) {
        Log.i(TAG, "loadBannerAd: \u5f00\u59cb\u52a0\u8f7d\u6a2a\u5e45\u5e7f\u544a, unitId=" + opt.unitId + ", containerId=" + opt.containerId + 
                       ", position=" + opt.position + ", adaptiveType=" + opt.adaptiveType + 
                       ", isMREC=" + opt.isMREC);
        try {
            
            // 获取容器（如果指定了containerId, 使用用户自定义容器, 否则使用SDK动态创建容器）
            ViewGroup adViewContainer = null;
            // containerId is a resource name looked up as an id in the app's package.
            // getIdentifier returns 0 for an unknown name, and findViewById returns null if the
            // view is not in the current layout; in both cases adViewContainer stays null.
            if (opt.containerId != null) {
                int resourceId = activity.getResources().getIdentifier(opt.containerId, "id", activity.getPackageName());
                Log.d(TAG, "\u83b7\u53d6\u5bb9\u5668\u8d44\u6e90ID: " + resourceId + " (\u6765\u81ea " + opt.containerId + ")");
                if (resourceId != 0) {
                    adViewContainer = activity.findViewById(resourceId);
                    Log.d(TAG, "\u5bb9\u5668\u67e5\u627e\u7ed3\u679c: " + (adViewContainer != null ? "\u627e\u5230" : "\u672a\u627e\u5230"));
                } else {
                    Log.w(TAG, "\u627e\u4e0d\u5230\u6307\u5b9a\u7684\u5bb9\u5668\u8d44\u6e90ID: " + opt.containerId);
                }
            } else {
                Log.d(TAG, "\u672a\u6307\u5b9acontainerId\uff0c\u5c06\u4f7f\u7528\u52a8\u6001\u5bb9\u5668");
            }

            // 创建新的banner ad实例
            Log.d(TAG, "\u521b\u5efa MaxBannerAd \u5b9e\u4f8b");
            // Every call builds a new wrapper and sets all its options before the load starts.
            MaxBannerAd tempMaxBannerAd = new MaxBannerAd(activity, opt.unitId);
            
            // 设置容器（如果为null 则SDK会动态创建容器）
            if (adViewContainer != null) {
                Log.d(TAG, "\u8bbe\u7f6e\u5e7f\u544a\u5bb9\u5668");
                tempMaxBannerAd.setContainer(adViewContainer);
            }
            
            // 设置广告位置
            if (opt.position != null) {
                Log.d(TAG, "\u8bbe\u7f6e\u5e7f\u544a\u4f4d\u7f6e: " + opt.position);
                tempMaxBannerAd.setPosition(opt.position);
            } else {
                Log.d(TAG, "\u4f7f\u7528\u9ed8\u8ba4\u4f4d\u7f6e: \u5e95\u90e8(BOTTOM)");
            }
            
            // 设置自适应类型（从字符串转换为枚举）
            if (opt.adaptiveType != null) {
                // Only the exact string INLINE selects inline. Any other non-null value, including
                // a lowercase one, selects anchored.
                MaxAdViewConfiguration.AdaptiveType adaptiveTypeEnum = "INLINE".equals(opt.adaptiveType)
                    ? MaxAdViewConfiguration.AdaptiveType.INLINE
                    : MaxAdViewConfiguration.AdaptiveType.ANCHORED;
                Log.d(TAG, "\u8bbe\u7f6e\u81ea\u9002\u5e94\u7c7b\u578b: " + adaptiveTypeEnum);
                tempMaxBannerAd.setAdaptiveType(adaptiveTypeEnum);
            } else {
                Log.d(TAG, "\u4f7f\u7528\u9ed8\u8ba4\u81ea\u9002\u5e94\u7c7b\u578b: ANCHORED");
            }
            
            // 设置自适应宽度
            if (opt.adaptiveWidth != null) {
                Log.d(TAG, "\u8bbe\u7f6e\u81ea\u9002\u5e94\u5bbd\u5ea6: " + opt.adaptiveWidth + "dp");
                tempMaxBannerAd.setAdaptiveWidth(opt.adaptiveWidth);
            } else {
                Log.d(TAG, "\u4f7f\u7528\u9ed8\u8ba4\u81ea\u9002\u5e94\u5bbd\u5ea6: MATCH_PARENT");
            }

            // 设置最大内嵌高度
            Log.d(TAG, "\u8bbe\u7f6e\u5185\u5d4c\u6700\u5927\u9ad8\u5ea6: " + opt.inlineMaximumHeight + "dp");
            // Applied on every call, unlike the null-checked options above.
            tempMaxBannerAd.setInlineMaximumHeight(opt.inlineMaximumHeight);
            
            // 将新创建的广告对象保存到Map中，使用unitId作为key
            MaxBannerAd replaced = maxBannerAdMap.put(opt.unitId, tempMaxBannerAd);
            // The map is updated before loading starts, so destroyBannerAd can reach a banner that
            // is still loading.
            if (replaced != null) replaced.destroy();
            Log.d(TAG, "\u5e7f\u544a\u5b9e\u4f8b\u5df2\u5b58\u50a8\u5230Map\u4e2d, \u5f53\u524dMap\u5927\u5c0f: " + maxBannerAdMap.size());

            Log.d(TAG, "\u5f00\u59cb\u52a0\u8f7d\u5e7f\u544a, isMREC=" + (opt.isMREC != null && opt.isMREC));
            // A null isMREC counts as false.
            tempMaxBannerAd.loadBannerAd(new MaxBannerAd.LoadBannerAdListener() {
                @Override
                public void onSuccess(MaxAd maxAd) {
                    String log = maxAd.getFormat().getLabel();
                    Log.i(TAG, "Banner\u5e7f\u544a\u52a0\u8f7d\u6210\u529f: " + log);
                    callback.success(new Plugin_video.Result_loadBannerAd(new MaxBean(1, 0, maxAd)));
                }

                @Override
                public void onFail(MaxError maxError) {
                    String errorCode = "1003";
                    switch (maxError.getCode()) {
                        case 204:
                            errorCode = "1002";
                            break;
                        case -1009:
                        case -1001:
                        case -1000:
                            errorCode = "1001";
                            break;
                    }

                    Log.e(TAG, "Banner\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25: errorCode=" + errorCode + ", maxErrorCode=" + maxError.getCode() + 
                                       ", message=" + maxError.getMessage());
                    callback.fail(new Msg_video(errorCode, maxError.getCode() + ":" + maxError.getMessage()));
                }

                @Override
                public void onError(String err) {
                    // Wrapper errors that carry only text fail with code "-1" and that text as the
                    // message.
                    callback.fail(new Msg_video("-1", err));
                }
            }, opt.isMREC!=null && opt.isMREC);

        } catch (Exception e) {
            Log.e(TAG, "\u52a0\u8f7d\u6a2a\u5e45\u5e7f\u544a\u65f6\u53d1\u751f\u5f02\u5e38", e);
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode + ":" + e.getMessage()));
        }
    }

    /**
     * Reports success with 1 whether or not a banner was found. A null unitId, or one that was
     * never loaded, takes the warning branch.
     */
    public void destroyBannerAd(Activity activity, Plugin_video.Opt_destroyBannerAd opt, Callback<Plugin_video.Result_destroyBannerAd> callback) {
        Log.i(TAG, "destroyBannerAd: \u5f00\u59cb\u9500\u6bc1\u6a2a\u5e45\u5e7f\u544a, unitId=" + opt.unitId);
        try {
            // 根据unitId从Map中查找对应的广告实例并销毁
            if (opt.unitId != null && maxBannerAdMap.containsKey(opt.unitId)) {
                Log.d(TAG, "\u627e\u5230\u5bf9\u5e94\u7684\u5e7f\u544a\u5b9e\u4f8b");
                MaxBannerAd adToDestroy = maxBannerAdMap.get(opt.unitId);
                if (adToDestroy != null) {
                    Log.d(TAG, "\u8c03\u7528\u5e7f\u544a\u5b9e\u4f8b\u7684destroy\u65b9\u6cd5");
                    // The entry is removed after destroy, so a later load for this unitId finds no
                    // old banner to destroy.
                    adToDestroy.destroy();
                    // 从Map中移除已销毁的广告实例
                    maxBannerAdMap.remove(opt.unitId);
                    Log.d(TAG, "\u5e7f\u544a\u5b9e\u4f8b\u5df2\u4eceMap\u4e2d\u79fb\u9664, \u5f53\u524dMap\u5927\u5c0f: " + maxBannerAdMap.size());
                } else {
                    Log.w(TAG, "\u5e7f\u544a\u5b9e\u4f8b\u4e3anull");
                }
            } else {
                Log.w(TAG, "\u627e\u4e0d\u5230unitId\u5bf9\u5e94\u7684\u5e7f\u544a\u5b9e\u4f8b: " + opt.unitId);
            }
            
            Log.d(TAG, "\u9500\u6bc1\u64cd\u4f5c\u5b8c\u6210\uff0c\u8fd4\u56de\u6210\u529f");
            callback.success(new Plugin_video.Result_destroyBannerAd(1));
            
        } catch (Exception e) {
            Log.e(TAG, "\u9500\u6bc1\u6a2a\u5e45\u5e7f\u544a\u65f6\u53d1\u751f\u5f02\u5e38", e);
            String errorCode = "1003";
            callback.fail(new Msg_video(errorCode, errorCode + ":" + e.getMessage()));
        }
    }

    /**
     * Sets the SDK class path stored in classPath2CheckEnabled, the adapter name and version, and
     * the nine method names in apiList, which include the private newInit. It also creates the
     * banner map, so the map exists before any banner call.
     */
    public PluginAdapter_video() {
        classPath2CheckEnabled = "com.applovin.sdk.AppLovinSdk";
        name = "default";
        version = "1.0.1";
        apiList.add("init");
        apiList.add("load");
        apiList.add("play");
        apiList.add("loadIntersAd");
        apiList.add("playIntersAd");
        apiList.add("checkResult");
        apiList.add("newInit");
        apiList.add("loadBannerAd");
        apiList.add("destroyBannerAd");

        // 初始化MaxBannerAd Map
        maxBannerAdMap = new HashMap<>();
    }
}

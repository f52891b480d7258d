/*
 * Wraps one AppLovin MAX ad view that shows either a standard banner or an MREC. Callers chain the
 * setters first, then call loadBannerAd. That call builds a MaxAdViewConfiguration from the stored
 * fields, destroys any earlier view, creates and sizes a new one, and attaches it. It attaches to
 * the caller's container if one was set, or else to a FrameLayout that it creates once and adds to
 * the activity's content root. SDK load results are forwarded to the listener from the latest
 * load, and destroy detaches both the view and that created container.
 */
package com.lorriria.nt.ability.plugin.max;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdViewConfiguration;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxBannerAd implements MaxAdViewAdListener {
    private static final String TAG = "MaxBannerAd";

    /**
     * Plain int codes read by setPosition and createDynamicContainer; any other value is logged as
     * unknown and placed at the bottom.
     */
    public static class BannerPosition {
        public static final int TOP = 0;
        public static final int BOTTOM = 1;
        public static final int CENTER = 2; // 居中显示
    }

    private final Activity activity;
    private final String unitId;
    private MaxAdView adView;
    private ViewGroup container;
    /**
     * Created lazily, only when no container was set at load time, reused by later loads and
     * cleared only by destroy.
     */
    private ViewGroup dynamicContainer; // 动态创建的容器
    private int position = BannerPosition.BOTTOM;

    // 广告配置参数
    private MaxAdViewConfiguration.AdaptiveType adaptiveType;
    /**
     * -1 means full parent width; any other value is treated as dp and converted to pixels when
     * the view is created.
     */
    private int adaptiveWidth;
    /**
     * Zero, the default, or any negative value counts as unset: the config then omits it and the
     * view height falls back to 100dp, or to the MREC format height.
     */
    private int inlineMaximumHeight;

    /**
     * Per instance: callbacks from this instance reach the listener passed to its most recent
     * load.
     */
    private LoadBannerAdListener mLoadListener;

    public MaxBannerAd(Activity activity, String unitId) {
        Log.d(TAG, "MaxBannerAd构造函数: unitId=" + unitId);
        this.activity = activity;
        this.unitId = unitId;
        // 设置默认配置
        this.adaptiveType = MaxAdViewConfiguration.AdaptiveType.ANCHORED;
        // The -1 sentinel is checked in loadBannerAd to choose MATCH_PARENT.
        this.adaptiveWidth = -1; // 默认全屏宽度
    }

    /**
     * 设置自适应类型
     * @param adaptiveType 自适应类型
     * @return 当前对象，用于链式调用
     */
    public MaxBannerAd setAdaptiveType(MaxAdViewConfiguration.AdaptiveType adaptiveType) {
        Log.d(TAG, "设置自适应类型: " + adaptiveType);
        this.adaptiveType = adaptiveType;
        return this;
    }

    /**
     * 设置自适应宽度
     * @param width 宽度(dp)
     * @return 当前对象，用于链式调用
     */
    public MaxBannerAd setAdaptiveWidth(int width) {
        Log.d(TAG, "设置自适应宽度: " + width + "dp");
        this.adaptiveWidth = width;
        return this;
    }

    /**
     * 设置内嵌策略的最大高度
     * @param maxHeight 最大高度(dp)
     * @return 当前对象，用于链式调用
     */
    public MaxBannerAd setInlineMaximumHeight(int maxHeight) {
        Log.d(TAG, "设置内嵌最大高度: " + maxHeight + "dp");
        this.inlineMaximumHeight = maxHeight;
        return this;
    }

    /**
     * Read only inside loadBannerAd, so it must be set before loading. A non-null container takes
     * precedence over the dynamic one.
     */
    public MaxBannerAd setContainer(ViewGroup container) {
        Log.d(TAG, "设置容器: " + (container != null ? "有效容器" : "null容器"));
        this.container = container;
        return this;
    }

    /**
     * Used only when the dynamic container is first created, so changing it later has no effect
     * until destroy clears that container.
     */
    public MaxBannerAd setPosition(int position) {
        String positionName = "未知";
        switch (position) {
            case BannerPosition.TOP:
                positionName = "顶部";
                break;
            case BannerPosition.BOTTOM:
                positionName = "底部";
                break;
            case BannerPosition.CENTER:
                positionName = "中间";
                break;
        }
        Log.d(TAG, "设置位置: " + positionName + "(" + position + ")");
        this.position = position;
        return this;
    }

    /**
     * Builds a full-width, wrap-content FrameLayout whose gravity and margin depend on position,
     * then adds it to android.R.id.content. Any exception is logged, and the field may stay null
     * or hold a container that was never attached.
     */
    private void createDynamicContainer() {
        Log.d(TAG, "开始创建动态容器...");
        try {
            dynamicContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            // 根据位置设置容器的位置
            switch (position) {
                case BannerPosition.TOP:
                    // 为顶部位置添加安全边距，避免被刘海屏等遮挡
                    int statusBarHeight = getStatusBarHeight();
                    // Pushes a top banner below the status bar plus 5dp. For example, a 72px
                    // status bar at density 3 gives 72 + 15 = 87px.
                    params.topMargin = statusBarHeight + AppLovinSdkUtils.dpToPx(activity, 5);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    Log.d(TAG, "动态容器位置设置为顶部，添加安全边距: " + params.topMargin + "px");
                    break;
                case BannerPosition.BOTTOM:
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    Log.d(TAG, "动态容器位置设置为底部");
                    break;
                case BannerPosition.CENTER:
                    params.gravity = Gravity.CENTER;
                    Log.d(TAG, "动态容器位置设置为中间");
                    break;
                default:
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    Log.d(TAG, "动态容器位置设置为底部");
                    break;
            }

            dynamicContainer.setLayoutParams(params);

            // 将容器添加到Activity的内容根视图(android.R.id.content)
            ViewGroup rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            if (rootView != null) {
                rootView.addView(dynamicContainer);
                Log.d(TAG, "动态容器已添加到根视图");
            } else {
                Log.e(TAG, "错误：未能获取Activity的根视图");
            }
        } catch (Exception e) {
            Log.e(TAG, "创建动态容器时出错: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's named dimension; an id of 0 means it was not found, and the
        // method then falls back to 24dp in pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
            Log.d(TAG, "状态栏高度: " + result + "px");
        } else {
            // 默认值
            result = AppLovinSdkUtils.dpToPx(activity, 24);
            Log.d(TAG, "无法获取状态栏高度，使用默认值: " + result + "px");
        }
        return result;
    }

    public void loadBannerAd(LoadBannerAdListener listener) {
        Log.d(TAG, "loadBannerAd: 开始加载横幅广告(非MREC)");
        // Same as the two-argument form with the standard banner format.
        loadBannerAd(listener, false);
    }

    /**
     * 加载广告，支持两种广告格式
     * @param listener 广告加载监听器
     * @param isMrec 是否为MREC(中等矩形广告)格式
     */
    public void loadBannerAd(LoadBannerAdListener listener, boolean isMrec) {
        Log.d(TAG, "loadBannerAd: 开始加载" + (isMrec ? "MREC" : "横幅") + "广告, unitId=" + unitId);

        // Returns before touching any state, so the previous view and listener stay as they were.
        if (listener == null) {
            Log.e(TAG, "loadBannerAd: 监听器为空，无法加载广告");
            return;
        }

        // Stored before the try block so that both the catch block and the asynchronous SDK
        // callbacks report to this listener.
        mLoadListener = listener;

        try {
            Log.d(TAG, "构建广告配置对象");

            // 构建广告配置对象
            MaxAdViewConfiguration.Builder configBuilder = MaxAdViewConfiguration.builder()
                    .setAdaptiveType(adaptiveType)
                    .setAdaptiveWidth(adaptiveWidth);
            // Only a positive height is passed to the builder; the same check decides the view
            // height below.
            if (inlineMaximumHeight > 0) {
                configBuilder.setInlineMaximumHeight(inlineMaximumHeight);
            }
            MaxAdViewConfiguration config = configBuilder.build();

            Log.d(TAG, "广告配置对象构建完成");

            // Each load replaces the previous view: it is detached and destroyed first, so an
            // instance never holds more than one live view.
            if (adView != null) {
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView.destroy();
                adView = null;
            }

            // 根据广告格式类型创建广告视图
            if (isMrec) {
                Log.d(TAG, "创建MREC广告视图");
                // 创建MREC广告视图时传入配置对象
                adView = new MaxAdView(unitId, MaxAdFormat.MREC, config);
            } else {
                Log.d(TAG, "创建标准横幅广告视图");
                // 创建标准横幅广告视图时传入配置对象
                adView = new MaxAdView(unitId, config);
            }

            if (adView == null) {
                Log.e(TAG, "错误：创建的广告视图为null");
                return;
            }

            // Routes SDK events to this object, which forwards load results to mLoadListener.
            adView.setListener(this);
            Log.d(TAG, "已设置广告监听器");

            int width, height;

            // 设置宽度
            if (adaptiveWidth == -1) {
                width = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                width = AppLovinSdkUtils.dpToPx(activity, adaptiveWidth);
            }

            // 设置高度，未设置最大高度时默认使用100dp（MREC使用其格式高度）
            if (inlineMaximumHeight <= 0)
                height = AppLovinSdkUtils.dpToPx(activity, isMrec ? MaxAdFormat.MREC.getSize().getHeight() : 100);
            else
                height = AppLovinSdkUtils.dpToPx(activity, inlineMaximumHeight);


            Log.d(TAG, "设置广告布局参数 - 宽度: " +
                    (width == WindowManager.LayoutParams.MATCH_PARENT ? "MATCH_PARENT" : width + "dp") +
                    ", 高度: " + height + "dp (固定高度)");

            // Always uses FrameLayout params. Inside a caller's container, placement is left
            // entirely to that container.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

            // 完全依靠父容器控制位置，不设置内部gravity
            Log.d(TAG, "广告视图使用父容器控制位置");

            // 设置布局参数
            adView.setLayoutParams(params);

            if (isMrec) {
                // 为MREC设置白色背景
                adView.setBackgroundColor(Color.WHITE);
                Log.d(TAG, "为MREC广告设置白色背景");
            }

            // 检查是否已有父视图，如果有则先移除
            if (adView.getParent() != null) {
                Log.w(TAG, "警告：广告视图已有父视图，将先移除");
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // 将广告添加到容器或动态创建的容器
            if (container != null) {
                Log.d(TAG, "将广告添加到提供的容器中");
                container.addView(adView);
            } else {
                // 如果没有提供容器，使用动态容器
                Log.d(TAG, "没有提供容器，使用动态容器");
                if (dynamicContainer == null) {
                    Log.d(TAG, "动态容器不存在，将创建新容器");
                    createDynamicContainer();
                } else {
                    Log.d(TAG, "使用已存在的动态容器");
                }

                // Still null only if creation threw before the assignment. The method then returns
                // without loading and without calling the listener.
                if (dynamicContainer != null) {
                    dynamicContainer.addView(adView);
                    Log.d(TAG, "广告已添加到动态容器");
                } else {
                    Log.e(TAG, "错误：动态容器创建失败，无法添加广告");
                    return;
                }
            }

            // 加载广告
            Log.d(TAG, "开始加载广告: loadAd()");
            // The result arrives later through onAdLoaded or onAdLoadFailed.
            adView.loadAd();

        } catch (Exception e) {
            Log.e(TAG, "加载广告时发生异常: " + e.getMessage());
            e.printStackTrace();
            if (mLoadListener != null) {
                mLoadListener.onError("加载广告时发生异常: " + e.getMessage());
            }
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d(TAG, "onAdLoaded: 广告加载成功, 广告格式=" + ad.getFormat().getLabel());
        if (mLoadListener != null) {
            mLoadListener.onSuccess(ad);
        } else {
            Log.w(TAG, "onAdLoaded: 监听器为空，无法通知加载成功");
        }
    }

    @Override
    public void onAdLoadFailed(String unitId, MaxError error) {
        Log.e(TAG, "onAdLoadFailed: 广告加载失败, unitId=" + unitId +
              ", errorCode=" + error.getCode() +
              ", errorMessage=" + error.getMessage() +
              ", getAdLoadFailureInfo=" + error.getAdLoadFailureInfo() +
              " , getWaterfall=" + error.getWaterfall());
        if (mLoadListener != null) {
            mLoadListener.onFail(error);
        } else {
            Log.w(TAG, "onAdLoadFailed: 监听器为空，无法通知加载失败");
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e(TAG, "onAdDisplayFailed: 广告显示失败, errorCode=" +
              error.getCode() +
              ", errorMessage=" + error.getMessage());
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d(TAG, "onAdClicked: 广告被点击");
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        Log.d(TAG, "onAdExpanded: 广告展开");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        Log.d(TAG, "onAdCollapsed: 广告收起");
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d(TAG, "onAdDisplayed: 广告已显示");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d(TAG, "onAdHidden: 广告被隐藏");
    }

    /**
     * 停止广告自动刷新
     */
    public void stopAutoRefresh() {
        Log.d(TAG, "stopAutoRefresh: 停止广告自动刷新");
        if (adView != null) {
            // The extra parameter is set on the view just before auto refresh is stopped; both
            // steps are skipped if no view exists yet.
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            adView.stopAutoRefresh();
        } else {
            Log.w(TAG, "stopAutoRefresh: 广告视图为空，无法停止刷新");
        }
    }

    /**
     * 启动广告自动刷新
     */
    public void startAutoRefresh() {
        Log.d(TAG, "startAutoRefresh: 启动广告自动刷新");
        if (adView != null) {
            adView.startAutoRefresh();
        } else {
            Log.w(TAG, "startAutoRefresh: 广告视图为空，无法启动刷新");
        }
    }

    /**
     * 手动刷新广告
     */
    public void loadAd() {
        // Reloads the current view and reports to the last stored listener. Before the first load
        // or after destroy, it only logs.
        Log.d(TAG, "loadAd: 手动刷新广告");
        if (adView != null) {
            adView.loadAd();
        } else {
            Log.w(TAG, "loadAd: 广告视图为空，无法刷新");
        }
    }

    /**
     * Detaches the view from whichever parent holds it, which may be the caller's container or the
     * dynamic one. It then drops the dynamic container so the next load rebuilds it with the
     * current position. The caller's container and the listener are kept.
     */
    public void destroy() {
        Log.d(TAG, "destroy: 开始销毁广告视图");

        // 首先尝试移除并销毁广告视图
        if (adView != null) {
            // 安全移除广告视图
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                Log.d(TAG, "广告视图已从父视图中移除");
            } else {
                Log.w(TAG, "广告视图没有父视图，无需移除");
            }

            // 销毁广告视图
            adView.destroy();
            Log.d(TAG, "广告视图已销毁");
            adView = null;
        } else {
            Log.w(TAG, "destroy: 广告视图已经为空，无需销毁");
        }

        // 然后清理动态容器
        if (dynamicContainer != null) {
            // 从父视图中移除动态容器
            if (dynamicContainer.getParent() != null) {
                ((ViewGroup) dynamicContainer.getParent()).removeView(dynamicContainer);
                Log.d(TAG, "动态容器已从父视图中移除");
            } else {
                Log.w(TAG, "动态容器没有父视图，无需移除");
            }
            dynamicContainer = null;
            Log.d(TAG, "动态容器引用已置空");
        } else {
            Log.w(TAG, "destroy: 动态容器已经为空，无需清理");
        }
    }

    // 获取广告视图
    public MaxAdView getAdView() {
        // Null before the first load creates a view and after destroy.
        return adView;
    }

    /**
     * onSuccess and onFail come from SDK callbacks; onError comes from exceptions inside
     * loadBannerAd.
     */
    public interface LoadBannerAdListener {
        void onSuccess(MaxAd ad);
        void onFail(MaxError error);
        void onError(String msg);
    }
}

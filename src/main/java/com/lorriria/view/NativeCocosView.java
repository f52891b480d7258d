package com.lorriria.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorriria.core.Core;
import com.lorriria.core.Emitter;
import com.lorriria.nt.ability.plugin.game.FlowGame;
import com.lorriria.nt.ability.plugin.game.LoadImage;
import com.lorriria.util.DomainOverrideUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The loading overlay over the Cocos game view, and the start of the boot: setQueryParams runs
 * the boot config query and calls back when it has finished, on success or failure. The overlay
 * follows the boot's events (progress with tips, loading image) and hides when the query has
 * finished; the age float goes to FloatView, which keeps it over the game.
 */
public class NativeCocosView extends NativeRootView {
    private static final String TAG = "NativeCocosView";

    private final Activity activity;
    private final LoadingView loadingView;
    private final String[] tips;
    private boolean reloadEmitted;
    /** This view's listeners on the static boot emitter, by event; dropped when it detaches. */
    private final Map<String, Emitter.Listener<?>> bootListeners = new HashMap<>();

    /**
     * progressBar (laid out with progressParams) replaces the loading view's own bar; the first
     * tipCount of tips are shown in turn as the progress grows; loadingStyle is one of
     * LoadingView's styles. The launch bundle is for an RN game view; the Cocos view has no use
     * for it.
     */
    public NativeCocosView(Activity activity, ProgressBar progressBar, FrameLayout.LayoutParams progressParams, int tipCount,
                           Bundle bundle, int loadingStyle, String[] tips) {
        super(activity);
        this.activity = activity;
        this.tips = tips == null ? new String[0] : Arrays.copyOf(tips, Math.min(Math.max(tipCount, 0), tips.length));
        LoadingView.shouldShowGameTitle(true);
        LoadingView.setupGameTitle(activity, "");
        loadingView = new LoadingView(activity, null, false, loadingStyle);
        addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
        loadingView.changeProgressBar(progressBar, progressParams);
        loadingView.setLoadingBg(LoadImage.getImagePath(activity));
        loadingView.addListenProgress(progress -> Log.w(TAG, "loading stalled at " + progress + "%"));

        this.<RootView.Data_updateProgressView>onBoot(RootView.Data_updateProgressView.EVENT, d -> d.activity, d -> setProgress(d.progress));
        this.<RootView.Data_updateBundleProgress>onBoot(RootView.Data_updateBundleProgress.EVENT, d -> d.activity,
                d -> setProgress(11 + d.info.getPercent() * 19 / 100));
        this.<RootView.Data_loadImage>onBoot(RootView.Data_loadImage.EVENT, d -> d.activity, d -> {
            if (d.resId != 0) {
                loadingView.setLoadingBg(d.resId);
            } else {
                loadingView.setLoadingBg(LoadImage.getImagePath(activity));
            }
        });
        this.<RootView.Data_showR18Float>onBoot(RootView.Data_showR18Float.EVENT, d -> d.activity,
                d -> FloatView.showWarning(activity, d.layoutResId));
        this.<NativeRootView.Data_loadError>onBoot(NativeRootView.Data_loadError.EVENT, d -> d.activity,
                d -> Log.e(TAG, "boot config not loaded: " + d.err));
    }

    private interface Getter<T> {
        Activity activity(T data);
    }

    private interface Action<T> {
        void run(T data);
    }

    /** Runs action on the UI thread for each event of this view's activity. */
    private <T> void onBoot(String event, Getter<T> getter, Action<T> action) {
        Emitter.Listener<T> listener = (name, data, emitter) -> {
            if (data != null && getter.activity(data) == activity) {
                activity.runOnUiThread(() -> action.run(data));
            }
        };
        bootListeners.put(event, listener);
        RootView.emitter.on(event, listener);
    }

    private void setProgress(int progress) {
        String tip = tips.length == 0 ? "" : tips[Math.min(Math.max(progress, 0) * tips.length / 100, tips.length - 1)];
        loadingView.setProgressAndTip(progress, tip);
    }

    /**
     * Points the boot at sdkUrl (the cached config addresses and the time zone's override list
     * from assets/domainList.json come first, as FlowGame orders them) and runs the boot config
     * query. callback runs on the UI thread once the query has finished.
     */
    public void setQueryParams(Activity activity, String sdkUrl, String gameId, String userLanguage, RootView.OnInitCallback callback) {
        FlowGame.SDK_URL = sdkUrl;
        DomainOverrideUtil.getInstance().init(activity.getApplication());
        FlowGame.setOverrideSdkUrlList(DomainOverrideUtil.getInstance().getDomainList().getSdkListByCurrentTimeZone());
        FlowGame.queryPackageConfig(activity, gameId, userLanguage, () -> activity.runOnUiThread(() -> {
            setProgress(100);
            loadingView.release();
            setVisibility(GONE);
            if (callback != null) {
                callback.finish();
            }
        }));
    }

    /** The first attach emits Core.RELOAD_GAME, which starts the boot in the host activity. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!reloadEmitted) {
            reloadEmitted = true;
            Core.emitter.emit(Core.RELOAD_GAME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bootListeners.forEach(RootView.emitter::off);
    }
}

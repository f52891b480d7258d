/*
 * Exposes a TextureView to React Native as RCTZegoVideoCallView and binds it to the shared
 * ZegoVideoCallPlugin. The `viewType` prop stores "preview" or "play" in the view's tag and
 * registers the view with the plugin. The `viewMode` prop maps "0", "1" and "2" to a Zego view
 * mode for that type. After each prop batch, the tag decides whether the plugin starts preview and
 * publishing or playback. A viewMode that arrives before viewType is kept in a weak map and
 * replayed once the type is known.
 */
package com.lorriria.rn.module.videocall;

import android.util.Log;
import android.view.TextureView;

import java.util.Map;
import java.util.WeakHashMap;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import im.zego.zegoexpress.constants.ZegoViewMode;

public class ZegoVideoCallViewManager extends SimpleViewManager<TextureView> {

    public static final String REACT_CLASS = "RCTZegoVideoCallView";
    private static final String PROP_VIEW_TYPE = "viewType";
    private static final String PROP_VIEW_MODE = "viewMode";

    private static final String VIEW_TYPE_PREVIEW = "preview";
    private static final String VIEW_TYPE_PLAY = "play";

    private static final String TAG = "ZegoVideoCallView";
    private static final boolean ENABLE_LOG = true;

    /**
     * Weak keys let a view that React drops be collected even if its parked mode was never
     * replayed.
     */
    private final Map<TextureView, String> pendingViewModes = new WeakHashMap<>();

    private static void log(String message) {
        if (ENABLE_LOG) {
            Log.d(TAG, message);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TextureView createViewInstance(ThemedReactContext reactContext) {
        return new TextureView(reactContext);
    }


    /**
     * An unknown type is still stored as the tag, so later mode and start calls for that view only
     * log and do nothing.
     */
    @ReactProp(name = PROP_VIEW_TYPE)
    public void setViewType(TextureView view, String type) {
        log("Setting view type: " + type);
        // 存储视图类型信息，后续用于区分预览视图和播放视图
        view.setTag(type);

        if (VIEW_TYPE_PREVIEW.equals(type)) {
            log("Setting preview view");
            // 设置预览视图
            ZegoVideoCallPlugin.getInstance().setPreview(view);
        } else if (VIEW_TYPE_PLAY.equals(type)) {
            log("Setting play view");
            // 设置播放视图
            ZegoVideoCallPlugin.getInstance().setPlay(view);
        } else {
            log("Unknown view type: " + type);
        }

        // `remove` both fetches and clears the parked mode, so it is replayed once; here the tag
        // is set, so the replay cannot park the mode again.
        String pendingMode = pendingViewModes.remove(view);
        if (pendingMode != null) {
            setViewMode(view, pendingMode);
        }
    }

    /**
     * Null becomes "0", and any string other than "1" or "2" also falls to ASPECT_FIT; for
     * example, "3" gives ASPECT_FIT.
     */
    @ReactProp(name = PROP_VIEW_MODE)
    public void setViewMode(TextureView view, String mode) {
        // 处理mode参数为null的情况，默认使用ASPECT_FIT
        if(mode == null){
            log("View mode is null, using default ASPECT_FIT mode");
            mode = "0";
        }
        log("Setting view mode: " + mode);

        ZegoViewMode viewMode;
        switch (mode) {
            case "1":
                viewMode = ZegoViewMode.ASPECT_FILL;
                log("Using ASPECT_FILL mode");
                break;
            case "2":
                viewMode = ZegoViewMode.SCALE_TO_FILL;
                log("Using SCALE_TO_FILL mode");
                break;
            case "0":
            default:
                viewMode = ZegoViewMode.ASPECT_FIT;
                log("Using default ASPECT_FIT mode");
                break;
        }

        // 获取视图类型并应用对应的显示模式
        Object tag = view.getTag();
        // Without a viewType tag the mode is saved and applied once the type is set.
        if (tag == null) {
            log("View tag is null, cannot determine view type");
            // The raw string is parked rather than the enum, so the replay in `setViewType` parses
            // it again.
            pendingViewModes.put(view, mode);
            return;
        }
        String viewType = tag.toString();
        log("View type from tag: " + viewType);

        switch (viewType) {
            case VIEW_TYPE_PREVIEW:
                log("Setting preview view mode");
                // 设置预览视图的显示模式
                ZegoVideoCallPlugin.getInstance().setPreviewViewMode(viewMode);
                break;
            case VIEW_TYPE_PLAY:
                log("Setting play view mode");
                // 设置播放视图的显示模式
                ZegoVideoCallPlugin.getInstance().setPlayViewMode(viewMode);
                break;
            default:
                log("Unknown view type for mode setting: " + viewType);
                break;
        }
    }


    /**
     * Runs after every prop batch, not only the first. A later viewMode change therefore reruns
     * `startPreview` or `startPlayerView`; for a play view with an ADD batch, the current stream
     * is stopped and replayed with the new mode.
     */
    @Override
    protected void onAfterUpdateTransaction(TextureView view) {
        log("=========onAfterUpdateTransaction=======");
        super.onAfterUpdateTransaction(view);
        
        // 获取视图类型并启动相应的视图
        Object tag = view.getTag();
        if (tag == null) {
            log("View tag is null, cannot determine view type");
            return;
        }
        String viewType = tag.toString();
        log("View type from tag: " + viewType);

        // Types other than preview and play match no case, so nothing is started.
        switch (viewType) {
            case VIEW_TYPE_PREVIEW:
                // 开始预览
                ZegoVideoCallPlugin.getInstance().startPreview();
                break;
            case VIEW_TYPE_PLAY:
                // 开始播放流
                ZegoVideoCallPlugin.getInstance().startPlayerView();
                break;
        }
    }
}

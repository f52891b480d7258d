/*
 * Keeps a focused input visible above the soft keyboard by moving a view up with translationY. The
 * window-insets listener and the global-layout listener both report a keyboard height to
 * onImeHeightDetected. That method drops changes smaller than a density-scaled threshold and
 * schedules a single debounced processRunnable on the main looper. The runnable checks whether the
 * keyboard is really shown and finds the bottom of the focused content: native focus first, then a
 * rect reported by the page script, then the last touch point, then half the keyboard height. It
 * then animates or sets the translation. start() attaches the listeners, destroy() detaches them
 * and zeroes the translation, and ensureResetOnResume() schedules delayed restores.
 */
package com.lorriria.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * StableWebViewImeHelper
 * - APIs:
 *    - start() / destroy()
 *    - ensureResetOnResume()
 *    - injectBridgeScript()
 * - IME state check (Build.VERSION>=30 -> root insets.isVisible(ime), fallback -> InputMethodManager.isActive, then height threshold)
 * - Focus bottom is taken from the native focused view (if it is not the root), else from the JS bridge reported rect (converted to screen coords), else from touchY, else imeHeight/2.
 * - Debounce, animation min interval, and low-RAM device compensation.
 */
public class StableWebViewImeHelper {
    private static final String TAG = "StableImeHelper";
    private static final int DEF_DEBOUNCE_MS = 40;
    private static final int DEF_ANIM_MS = 120;
    /**
     * Minimum gap between two translation updates; a second update sooner than this jumps straight
     * to its value instead of animating.
     */
    private static final int MIN_ANIM_INTERVAL_MS = 30; // prevent spamming
    /**
     * Converted to pixels in the constructor; keyboard height changes smaller than this are
     * ignored, and isImeActuallyVisible compares heights against it and against twice its value.
     */
    private static final int DEF_THRESHOLD_DP = 24;
    /**
     * Gap kept between the bottom of the focused content and the visible bottom.
     */
    private static final int SAFE_MARGIN_DP = 16;

    /**
     * Only activity and root are required. Without a WebView, the constructor forces the JS bridge
     * and touch heuristic off. Negative debounce or animation values fall back to the defaults.
     */
    public static class Builder {
        private final Activity activity;
        private final View root;
        private WebView webView = null;
        private boolean enableJsBridge = true;
        private boolean enableTouchHeuristic = true;
        private boolean enableImeFallback = true;
        private int debounceMs = DEF_DEBOUNCE_MS;
        private int animMs = DEF_ANIM_MS;
        private boolean debug = false;
        private View translationTarget = null; // optional: translate this View instead of root

        public Builder(Activity activity, View root) {
            if (activity == null || root == null) throw new IllegalArgumentException("activity/root required");
            this.activity = activity;
            this.root = root;
        }
        public Builder setWebView(WebView wv) { this.webView = wv; return this; }
        public Builder setEnableJsBridge(boolean b) { this.enableJsBridge = b; return this; }
        public Builder setEnableTouchHeuristic(boolean b) { this.enableTouchHeuristic = b; return this; }
        public Builder setEnableImeFallback(boolean b) { this.enableImeFallback = b; return this; }
        public Builder setDebounceMs(int ms) { this.debounceMs = ms; return this; }
        public Builder setAnimMs(int ms) { this.animMs = ms; return this; }
        public Builder setDebug(boolean b) { this.debug = b; return this; }
        public Builder setTranslationTarget(View v) { this.translationTarget = v; return this; }
        public StableWebViewImeHelper build() { return new StableWebViewImeHelper(this); }
    }

    // instance fields
    private final WeakReference<Activity> activityRef;
    private final View root;
    private final boolean debug;
    private final WebView webView;
    private final boolean enableJsBridge;
    private final boolean enableTouchHeuristic;
    private final boolean enableImeFallback;
    private final int debounceMs;
    private final int animMs;
    /**
     * Always at least 1 px; at density 2.625 it is round(2.625 × 24) = 63.
     */
    private final int thresholdPx;
    private final View translationTarget;

    private final Handler main;
    private final Rect tmpRect = new Rect();
    /**
     * Read by processRunnable when it runs, not when it was scheduled, so after a debounce the
     * newest height is used.
     */
    private int lastImeHeight = 0;
    /**
     * Translation last requested, not the current on-screen value; it is compared with each new
     * target to skip repeated work.
     */
    private int lastTranslationY = 0;
    /**
     * -1 means no touch has been recorded; the touch heuristic only uses values above 0.
     */
    private int lastTouchYOnScreen = -1;
    private long lastAnimTs = 0L;
    /**
     * Makes a repeated start() or destroy() a no-op.
     */
    private boolean started = false;
    /**
     * When true, applyTranslation never animates.
     */
    private boolean isLowRamDevice = false;

    // listeners
    private View.OnApplyWindowInsetsListener insetsListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private View.OnTouchListener webTouchListener;
    private JsBridge jsBridge;

    private StableWebViewImeHelper(Builder b) {
        this.activityRef = new WeakReference<>(b.activity);
        this.root = b.root;
        this.main = new Handler(Looper.getMainLooper());
        this.debug = b.debug;
        this.webView = b.webView;
        // The bridge and touch heuristic both act on the WebView, so they are disabled when none
        // was given.
        this.enableJsBridge = b.enableJsBridge && (this.webView != null);
        this.enableTouchHeuristic = b.enableTouchHeuristic && (this.webView != null);
        this.enableImeFallback = b.enableImeFallback;
        this.translationTarget = (b.translationTarget != null) ? b.translationTarget : root;
        this.thresholdPx = Math.max(1, Math.round(b.activity.getResources().getDisplayMetrics().density * DEF_THRESHOLD_DP));
        // Zero is kept. A zero debounce posts the pass with no delay, and a zero animation time
        // makes applyTranslation set the value directly.
        this.debounceMs = (b.debounceMs >= 0) ? b.debounceMs : DEF_DEBOUNCE_MS;
        this.animMs = (b.animMs >= 0) ? b.animMs : DEF_ANIM_MS;
        // If the query fails, the device is treated as not low-RAM.
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) b.activity.getSystemService(android.content.Context.ACTIVITY_SERVICE);
            if (am != null) isLowRamDevice = am.isLowRamDevice();
        } catch (Throwable ignored) {
            isLowRamDevice = false;
        }
        if (debug) Log.d(TAG, "constructed jsBridge=" + enableJsBridge + " touchHeu=" + enableTouchHeuristic + " lowRam=" + isLowRamDevice);
    }

    // -------------------- lifecycle --------------------
    public void start() {
        // If the activity is already gone, nothing is attached and started stays false, so a later
        // call can try again.
        if (started) return;
        Activity a = activityRef.get();
        if (a == null) return;
        // Resize mode lets the window content shrink with the keyboard; a failure here is ignored.
        try { a.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED); } catch (Throwable ignored) {}
        attachInsetsListenerIfPossible();
        attachGlobalLayoutFallback();
        if (enableJsBridge) setupJsBridge();
        if (enableTouchHeuristic) setupTouchListener();
        started = true;
        // Schedules a first pass on the next main-loop turn, so the current keyboard state is
        // applied without waiting for a change.
        requestProcessWithDebounce(0);
    }

    /**
     * Each teardown step has its own try block, so one failing step does not stop the rest.
     */
    public void destroy() {
        if (!started) return;
        try {
            if (insetsListener != null && root != null) root.setOnApplyWindowInsetsListener(null);
            insetsListener = null;
        } catch (Throwable ignored) {}
        try {
            if (globalLayoutListener != null && root != null && root.getViewTreeObserver().isAlive()) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            globalLayoutListener = null;
        } catch (Throwable ignored) {}
        try {
            if (webView != null && webTouchListener != null) {
                webView.setOnTouchListener(null);
                webTouchListener = null;
            }
        } catch (Throwable ignored) {}
        try {
            if (webView != null && enableJsBridge && jsBridge != null) {
                webView.removeJavascriptInterface(JsBridge.INTERFACE_NAME);
            }
        } catch (Throwable ignored) {}
        // Removing the pending pass keeps it from reapplying a translation after the reset below.
        try { main.removeCallbacks(processRunnable); } catch (Throwable ignored) {}
        try {
            if (translationTarget != null) {
                // The running animation is cancelled first; otherwise it would keep moving the
                // view toward its old target after the reset.
                translationTarget.animate().cancel();
                translationTarget.setTranslationY(0f);
            }
        } catch (Throwable ignored) {}
        started = false;
        if (debug) Log.d(TAG, "destroyed");
    }

    // -------------------- insets & fallback --------------------
    private void attachInsetsListenerIfPossible() {
        insetsListener = new View.OnApplyWindowInsetsListener() {
            @Override
            public android.view.WindowInsets onApplyWindowInsets(View v, android.view.WindowInsets insets) {
                int imeH = 0;
                try {
                    // From API 30 the IME inset is read directly. Earlier levels subtract the
                    // stable bottom inset (bars) from the system-window bottom inset, clamped at
                    // 0; for example, 1000 − 126 gives 874.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        android.graphics.Insets imeIns = insets.getInsets(android.view.WindowInsets.Type.ime());
                        imeH = imeIns.bottom;
                    } else {
                        imeH = Math.max(0, insets.getSystemWindowInsetBottom() - insets.getStableInsetBottom());
                    }
                } catch (Throwable ignored) {}
                onImeHeightDetected(imeH);
                // Passes the insets on to the view's default handling, so the root still applies
                // them.
                return v.onApplyWindowInsets(insets);
            }
        };
        root.setOnApplyWindowInsetsListener(insetsListener);
        // Asks for an insets dispatch so a height is reported right away.
        try { root.requestApplyInsets(); } catch (Throwable ignored) {}
    }

    private void attachGlobalLayoutFallback() {
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // One rect per listener, reused on every layout pass.
            private final Rect r = new Rect();
            @Override public void onGlobalLayout() {
                Activity a = activityRef.get();
                if (a == null) return;
                // Both this listener and the insets listener feed onImeHeightDetected, so
                // whichever reports last sets lastImeHeight. Bottom bars are excluded using the
                // stable insets where available.
                int imeH = measureImeHeightFromFrame(r);
                onImeHeightDetected(imeH);
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Height covered below the visible frame, minus the stable bottom inset. Example: root view
     * height 2340, frame bottom 1300, bars 126 gives 914. It is clamped at 0 when nothing covers
     * the window.
     */
    private int measureImeHeightFromFrame(Rect r) {
        int screenH = root.getRootView().getHeight();
        root.getWindowVisibleDisplayFrame(r);
        int barsBottom = 0;
        try {
            android.view.WindowInsets ins = root.getRootWindowInsets();
            if (ins != null) barsBottom = ins.getStableInsetBottom();
        } catch (Throwable ignored) {}
        return Math.max(0, screenH - r.bottom - barsBottom);
    }

    // -------------------- JS Bridge --------------------
    private static class JsBridge {
        static final String INTERFACE_NAME = "AndroidImeBridge";
        private final WeakReference<StableWebViewImeHelper> ref;
        /**
         * Volatile because JavascriptInterface calls arrive on a thread other than the main
         * thread, where the rect is read.
         */
        private volatile Rect lastRect = null; // stored in screen coordinates

        JsBridge(StableWebViewImeHelper helper) { ref = new WeakReference<>(helper); }

        @JavascriptInterface
        public void onFocusRect(String json) {
            if (json == null) return;
            try {
                double top=0,bottom=0,dpr=1.0;
                // Example: {"top":10.5,"bottom":40,"dpr":2.75} becomes top:10.5,bottom:40,dpr:2.75
                // and is split into three pairs.
                String s = json.replaceAll("[{}\\\"]", "");
                for (String part : s.split(",")) {
                    String[] kv = part.split(":"); if (kv.length < 2) continue;
                    String k = kv[0].trim(); String v = kv[1].trim();
                    if ("top".equals(k)) top = Double.parseDouble(v);
                    else if ("bottom".equals(k)) bottom = Double.parseDouble(v);
                    else if ("dpr".equals(k)) dpr = Double.parseDouble(v);
                }
                final StableWebViewImeHelper me = ref.get();
                if (me == null) return;
                Activity a = me.activityRef.get(); if (a == null) return;
                if (me.webView == null) return;

                // convert webview-local coordinates to screen coords (webView origin on screen + local*dpr)
                int[] loc = new int[2];
                me.webView.getLocationOnScreen(loc); // screen coords of webView's top-left
                int webTopOnScreen = loc[1];
                // CSS pixels are scaled by dpr and offset by the WebView's screen top. Example:
                // top 100 at dpr 2.75 gives 275, and a WebView top of 200 puts it at 475.
                int localTop = (int) Math.round(top * dpr);
                int localBottom = (int) Math.round(bottom * dpr);
                // Left and right stay 0; only the vertical edges are used later.
                Rect screenRect = new Rect(0, webTopOnScreen + localTop, 0, webTopOnScreen + localBottom);
                // Replaces any rect that has not been consumed yet.
                me.jsBridge.lastRect = screenRect;
                if (me.debug) Log.d(TAG, "js bridge rect: " + screenRect.top + "," + screenRect.bottom);
                // The pass is posted to the main thread. Its zero delay replaces any pending
                // debounced pass.
                me.main.post(new Runnable(){ public void run() { me.requestProcessWithDebounce(0); } });
            } catch (Throwable ignored) {}
        }

        boolean hasLastReportedRect() { return lastRect != null; }
        /**
         * Reads and clears in one step, so each reported rect drives at most one pass.
         */
        Rect consumeLastReportedRect() { Rect r = lastRect; lastRect = null; return r; }
    }

    private void setupJsBridge() {
        try {
            jsBridge = new JsBridge(this);
            // Registered under the name the injected script checks for on window.
            webView.addJavascriptInterface(jsBridge, JsBridge.INTERFACE_NAME);
            if (debug) Log.d(TAG, "js bridge added");
        } catch (Throwable e) { if (debug) Log.w(TAG, "js bridge fail", e); }
    }

    /**
     * Runs a script in the current page. It copies each img element's data-src into src. Then,
     * once per window, it installs a focusin listener and a touchend listener (50 ms delayed) that
     * report the active element's bounding rect and devicePixelRatio. The flag and listeners live
     * in the page's window, so a new page needs a new injection, while repeat calls on the same
     * page add no listeners.
     */
    public void injectBridgeScript() {
        if (webView == null) return;
        try {
            // the script is a single line, so its comments must be block comments
            String js =
                    "(function() {" +
                            "  try {" +
                            "    /* === 1) 你的图片延迟加载逻辑 === */" +
                            "    var images = document.getElementsByTagName('img');" +
                            "    for (var i = 0; i < images.length; i++) {" +
                            "      try {" +
                            "        var img = images[i];" +
                            "        var ds = img.getAttribute('data-src');" +
                            "        if (ds) img.setAttribute('src', ds);" +
                            "      } catch(e) {}" +
                            "    }" +
                            "    /* === 2) IME 桥接逻辑（只安装一次） === */" +
                            "    if (!window.__androidImeBridgeInstalled) {" +
                            "      window.__androidImeBridgeInstalled = true;" +
                            "      function reportFocusRect() {" +
                            "        try {" +
                            "          var e = document.activeElement;" +
                            "          if (!e) return;" +
                            "          var r = e.getBoundingClientRect();" +
                            "          var dpr = window.devicePixelRatio || 1;" +
                            "          if (window.AndroidImeBridge && window.AndroidImeBridge.onFocusRect) {" +
                            "            AndroidImeBridge.onFocusRect(JSON.stringify({top: r.top, bottom: r.bottom, dpr: dpr}));" +
                            "          }" +
                            "        } catch (err) { /* ignore */ }" +
                            "      }" +
                            "      /* 当元素获得焦点时上报 */" +
                            "      document.addEventListener('focusin', function() {" +
                            "        try { reportFocusRect(); } catch(e) {}" +
                            "      }, true);" +
                            "      /* 触摸后稍延时上报（覆盖 touch -> focus 的延迟场景） */" +
                            "      document.addEventListener('touchend', function() {" +
                            "        try { setTimeout(reportFocusRect, 50); } catch(e) {}" +
                            "      }, true);" +
                            "    }" +
                            "  } catch (e) { /* 防止任何异常破坏页面 */ }" +
                            "})();";
            // The script's result is not needed, so no callback is passed.
            webView.evaluateJavascript(js, null);
            if (debug) Log.d(TAG, "injected bridge script");
        } catch (Throwable t) { if (debug) Log.w(TAG, "inject script fail", t); }
    }


    // -------------------- touch heuristic --------------------
    private void setupTouchListener() {
        try {
            // Records the screen Y of each down and up event and returns false, so the WebView
            // still handles the touch.
            webTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Raw Y is in screen coordinates, the same space as visibleBottom in
                        // handleImeChangeInternal.
                        lastTouchYOnScreen = (int) ev.getRawY();
                        if (debug) Log.d(TAG, "touchY recorded: " + lastTouchYOnScreen);
                    }
                    return false; // let event propagate
                }
            };
            webView.setOnTouchListener(webTouchListener);
        } catch (Throwable e) { if (debug) Log.w(TAG, "touch listener fail", e); }
    }

    // -------------------- IME visibility detection -------------
    private boolean isImeActuallyVisible(int imeHeight) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && root != null) {
                android.view.WindowInsets ins = root.getRootWindowInsets();
                if (ins != null) {
                    return ins.isVisible(android.view.WindowInsets.Type.ime());
                }
            }
        } catch (Throwable ignored) {}
        try {
            Activity a = activityRef.get();
            if (a != null) {
                View focus = a.getCurrentFocus();
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null && focus != null) {
                    if (imm.isActive(focus) && imeHeight > thresholdPx) return true;
                }
            }
        } catch (Throwable ignored) {}
        return imeHeight > thresholdPx * 2;
    }

    // -------------------- internals: processing --------------------
    private void onImeHeightDetected(int imeHeight) {
        // Small changes update the stored height without scheduling a pass. With a threshold of
        // 63, 900→920 is only stored, while 900→0 schedules a pass.
        if (Math.abs(imeHeight - lastImeHeight) < thresholdPx) { lastImeHeight = imeHeight; return; }
        lastImeHeight = imeHeight;
        requestProcessWithDebounce(debounceMs);
    }

    private void requestProcessWithDebounce(int delayMs) {
        // Removing the pending pass before posting collapses a burst of reports within the delay
        // into one pass.
        try { main.removeCallbacks(processRunnable); main.postDelayed(processRunnable, delayMs); } catch (Throwable ignored) {}
    }

    private final Runnable processRunnable = new Runnable() { public void run() {
        Activity a = activityRef.get(); if (a == null) return;
        handleImeChangeInternal(lastImeHeight);
    }};

    private void handleImeChangeInternal(int imeHeight) {
        Activity a = activityRef.get(); if (a == null || root == null) return;
        int[] loc = new int[2]; root.getLocationOnScreen(loc);
        // Visible bottom in screen pixels is the lower of the root's screen bottom (already shrunk
        // when the window resizes) and the window bottom minus the IME height. Example: window at
        // y=0, height 2200, IME 900 gives 1300; with a 16dp margin at
        // density 2.625 (42px), a field ending at 1400 needs 1400-1258=142, so the target
        // translation is -142.
        View rv = root.getRootView(); int[] rloc = new int[2]; rv.getLocationOnScreen(rloc);
        int visibleBottom = Math.min(loc[1] + root.getHeight(), rloc[1] + rv.getHeight() - imeHeight);
        int safe = Math.round(a.getResources().getDisplayMetrics().density * SAFE_MARGIN_DP);
        // Each branch below computes need, the distance by which the chosen bottom lies below
        // visibleBottom − safe; 0 means it already fits.
        boolean actuallyVisible = isImeActuallyVisible(imeHeight);
        View focus = a.getCurrentFocus();
        int need = 0;

        if (actuallyVisible) {
            // Priority: native focused view other than root
            if (focus != null && focus != root) {
                Rect r = new Rect(); focus.getGlobalVisibleRect(r);
                int inputBottom = r.bottom;
                need = (inputBottom > visibleBottom - safe) ? (inputBottom - (visibleBottom - safe)) : 0;
                if (debug) Log.d(TAG, "native focus bottom=" + (focus!=null? r.bottom : -1) + " need=" + need);
            } else {
                // no native focus — prefer JS bridge if present
                if (enableJsBridge && jsBridge != null && jsBridge.hasLastReportedRect()) {
                    // Consuming the rect means a later pass with no new report falls through to
                    // the touch point.
                    Rect jr = jsBridge.consumeLastReportedRect();
                    if (jr != null) {
                        int jsBottom = jr.bottom;
                        need = (jsBottom > visibleBottom - safe) ? (jsBottom - (visibleBottom - safe)) : 0;
                        if (debug) Log.d(TAG, "js reported bottom=" + jsBottom + " need=" + need);
                    }
                }
                // need is still 0 here either because no rect came or because the rect already fit
                // above the margin; in both cases the last touch point is tried.
                if (need == 0 && enableTouchHeuristic && lastTouchYOnScreen > 0) {
                    need = (lastTouchYOnScreen > visibleBottom - safe) ? (lastTouchYOnScreen - (visibleBottom - safe)) : 0;
                    if (debug) Log.d(TAG, "touchY=" + lastTouchYOnScreen + " need=" + need);
                }
                if (need == 0 && enableImeFallback && imeHeight > 0) {
                    // A last guess when no position is known; a 900 px keyboard gives a 450 px
                    // upward shift.
                    need = imeHeight / 2;
                    if (debug) Log.d(TAG, "fallback need=" + need);
                }
            }
        } else {
            // not actually visible -> ensure no translation
            if (lastTranslationY != 0) applyTranslation(0);
        }

        // A negative translation moves the view up.
        int targetTranslation = (need > 0) ? -need : 0;
        if (targetTranslation == lastTranslationY) {
            // When the target is unchanged nothing is applied, except that a zero height with a
            // leftover translation is reset.
            if (imeHeight == 0 && lastTranslationY != 0) applyTranslation(0);
            return;
        }
        applyTranslation(targetTranslation);
    }

    private void applyTranslation(int targetY) {
        View target = translationTarget;
        if (target == null) return;
        long now = System.currentTimeMillis();
        // Animation is skipped on low-RAM devices, when the duration is 0 or less, or when under
        // 30 ms have passed since the last update. Example: two calls 10 ms apart make the second
        // one jump.
        boolean disableAnim = isLowRamDevice || (animMs <= 0) || (now - lastAnimTs < MIN_ANIM_INTERVAL_MS);
        try {
            if (disableAnim) {
                target.animate().cancel();
                target.setTranslationY(targetY);
            } else {
                target.animate().translationY(targetY).setDuration(animMs).start();
            }
            // Stored as soon as the animation starts, so the next comparison sees the target even
            // while the view is still moving.
            lastTranslationY = targetY;
            lastAnimTs = now;
            if (debug) Log.d(TAG, "applied transY=" + targetY + " animDisabled=" + disableAnim);
        } catch (Throwable t) {
            // If starting the animation throws, the value is set directly; lastAnimTs is left
            // unchanged in this case.
            try { target.animate().cancel(); target.setTranslationY(targetY); lastTranslationY = targetY; if (debug) Log.w(TAG, "applyTranslation fallback setTranslationY", t); } catch (Throwable ignored) {}
        }
    }

    // -------------------- UI resume reset --------------------
    public void ensureResetOnResume() {
        // Three independent checks run at 50, 150 and 400 ms, so a late inset or layout update is
        // still caught. This method does not depend on start().
        int[] delays = new int[] { 50, 150, 400 }; // 3-stage retry
        for (int i = 0; i < delays.length; i++) {
            final int delay = delays[i];
            try {
                main.postDelayed(new Runnable() { public void run() {
                    try {
                        Activity a = activityRef.get();
                        if (a == null) return;
                        if (root == null) return;

                        boolean imeVisible = false;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                android.view.WindowInsets ins = root.getRootWindowInsets();
                                if (ins != null) imeVisible = ins.isVisible(android.view.WindowInsets.Type.ime());
                            }
                        } catch (Throwable ignored) {}

                        // Without API 30 insets, falls back to the input method manager together
                        // with the stored height.
                        if (!imeVisible) {
                            try {
                                View f = a.getCurrentFocus();
                                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                if (imm != null && f != null) imeVisible = imm.isActive(f) && lastImeHeight > thresholdPx;
                            } catch (Throwable ignored) {}
                        }
                        // Measures the visible frame directly as a last check.
                        if (!imeVisible) {
                            try {
                                Rect r = new Rect();
                                int imeH = measureImeHeightFromFrame(r);
                                if (imeH > thresholdPx) imeVisible = true;
                            } catch (Throwable ignored) {}
                        }
                        // Leaves everything as is while the keyboard is open, so an open keyboard
                        // keeps its shift.
                        if (imeVisible) {
                            if (debug) Log.d(TAG, "ensureResetOnResume: imeVisible==true -> skip restore (delay=" + delay + ")");
                            return;
                        }
                        // If nothing to restore, skip
                        boolean needRestore = (lastTranslationY != 0) || (root.getScrollY() != 0) || (jsBridge != null && jsBridge.hasLastReportedRect());
                        if (!needRestore) {
                            if (debug) Log.d(TAG, "ensureResetOnResume: nothing to restore (delay=" + delay + ")");
                            return;
                        }
                        // Zeroes the translation, scrolls root back to the top, and discards any
                        // pending page rect.
                        try { translationTarget.animate().cancel(); translationTarget.setTranslationY(0f); lastTranslationY = 0; } catch (Throwable ignored) {}
                        try { root.scrollTo(0,0); } catch (Throwable ignored) {}
                        try { if (jsBridge != null) jsBridge.consumeLastReportedRect(); } catch (Throwable ignored) {}
                        if (debug) Log.d(TAG, "ensureResetOnResume: restored (delay=" + delay + ")");
                    } catch (Throwable t) { }
                }}, delay);
            } catch (Throwable ignored) {}
        }
    }
}

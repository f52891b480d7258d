package com.lorriria.view;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.lorriria.core.Emitter;
import com.lorriria.other.ProgressInfo;

/**
 * Base of the game host views. Its emitter carries the boot's events (config query, progress,
 * loading image, age float, restart) to whichever host view shows the game. Events may be
 * emitted from any thread; each carries the activity it belongs to.
 */
public class RootView extends FrameLayout {
    public static final Emitter emitter = new Emitter();

    public RootView(Context context) {
        super(context);
    }

    /** The boot config query has finished (applied, or failed for good). */
    public interface OnInitCallback {
        void finish();
    }

    /** The raw boot config reply: err empty and res set, or err set and res null. */
    public interface OnInitWithDataCallback {
        void finish(String err, String res);
    }

    /** Start the game's view with the boot config reply res, or with err. */
    public static class Data_initReact {
        public static final String EVENT = "RootView.initReact";
        public transient Activity activity;
        public String err;
        public String res;
        public String bestDomain;
        public String session0;

        public Data_initReact(Activity activity, String err, String res, String bestDomain, String session0) {
            this.activity = activity;
            this.err = err;
            this.res = res;
            this.bestDomain = bestDomain;
            this.session0 = session0;
        }

        public Data_initReact(Activity activity, String err, String res, String session0) {
            this(activity, err, res, null, session0);
        }
    }

    /** The loading bar is to show progress (0–100), with an optional tip. */
    public static class Data_updateProgressView {
        public static final String EVENT = "RootView.updateProgressView";
        public transient Activity activity;
        public int progress;
        public String tip;
        public String desc;

        public Data_updateProgressView(Activity activity, int progress, String tip, String desc) {
            this.activity = activity;
            this.progress = progress;
            this.tip = tip;
            this.desc = desc;
        }
    }

    /** The boot config query answered with a usable reply res. */
    public static class Data_querySuccess {
        public static final String EVENT = "RootView.querySuccess";
        public transient Activity activity;
        public String err;
        public String res;

        public Data_querySuccess(Activity activity, String err, String res) {
            this.activity = activity;
            this.err = err;
            this.res = res;
        }
    }

    /** Progress of the bundle download or unzip. */
    public static class Data_updateBundleProgress {
        public static final String EVENT = "RootView.updateBundleProgress";
        public transient Activity activity;
        public ProgressInfo info;

        public Data_updateBundleProgress(Activity activity, ProgressInfo info) {
            this.activity = activity;
            this.info = info;
        }
    }

    /** The loading background changes: to the image resource resId, or (resId 0) to the saved loading image. */
    public static class Data_loadImage {
        public static final String EVENT = "RootView.loadImage";
        public transient Activity activity;
        public int resId;

        public Data_loadImage(Activity activity) {
            this.activity = activity;
        }

        public Data_loadImage(Activity activity, int resId) {
            this.activity = activity;
            this.resId = resId;
        }
    }

    /** Show the age-rating float, the layout layoutResId. */
    public static class Data_showR18Float {
        public static final String EVENT = "RootView.showR18Float";
        public transient Activity activity;
        public int layoutResId;

        public Data_showR18Float(Activity activity, int layoutResId) {
            this.activity = activity;
            this.layoutResId = layoutResId;
        }
    }

    /** The customer-service language and hosts from the boot config. */
    public static class Data_ConfigData {
        public static final String EVENT = "RootView.configData";
        public transient Activity activity;
        public String lang;
        public String[] cdnList;

        public Data_ConfigData(Activity activity, String lang, String[] cdnList) {
            this.activity = activity;
            this.lang = lang;
            this.cdnList = cdnList;
        }
    }

    /** Restart the game in the activity class className. */
    public static class Data_restart {
        public static final String EVENT = "RootView.restart";
        public transient Activity activity;
        public String className;
        public String data;

        public Data_restart(Activity activity, String className, String data) {
            this.activity = activity;
            this.className = className;
            this.data = data;
        }
    }
}

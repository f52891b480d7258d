package com.lorriria.view;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the host views of a native (non-RN) game. Its events travel on RootView.emitter.
 */
public class NativeRootView extends RootView {

    public NativeRootView(Context context) {
        super(context);
    }

    /** The boot config could not be loaded from any address. */
    public static class Data_loadError {
        public static final String EVENT = "NativeRootView.loadError";
        public transient Activity activity;
        public String err;

        public Data_loadError(Activity activity, String err) {
            this.activity = activity;
            this.err = err;
        }
    }
}

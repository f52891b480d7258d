package com.gd.platform.plugin;

import android.app.Activity;
import android.content.Intent;

/** Starts the SDK's own screens; they are compiled in, nothing is loaded at run time. */
public final class GDPluginActivityHelper {
    private GDPluginActivityHelper() {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}

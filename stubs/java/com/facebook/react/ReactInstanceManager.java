// Stand-in for React Native's ReactInstanceManager (React Native is an engine: not rebuilt here):
// it holds the JS bundle file and the packages it was made for and the host lifecycle state it is
// told; it runs no JavaScript.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final String jsBundleFile;
    private final List<ReactPackage> packages;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private boolean resumed;

    ReactInstanceManager(String jsBundleFile, List<ReactPackage> packages) {
        this.jsBundleFile = jsBundleFile;
        this.packages = packages;
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(packages);
    }

    /** The bundle file this instance loads (null: the built-in one). */
    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler handler) {
        currentActivity = activity;
        backBtnHandler = handler;
        resumed = true;
    }

    public void onWindowFocusChange(boolean hasFocus) {
    }

    public void onHostPause(Activity activity) {
        resumed = false;
    }

    /** With no JS to handle it, the back press goes back to the host. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onHostDestroy(Activity activity) {
        resumed = false;
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}

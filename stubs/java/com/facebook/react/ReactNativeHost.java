// Stand-in for React Native's ReactNativeHost (React Native is an engine: not rebuilt here): it
// makes one ReactInstanceManager, on first use, for the JS bundle file that getJSBundleFile names.
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(getJSBundleFile());
        }
        return reactInstanceManager;
    }

    /** The bundle file to load; null loads the bundle built into the app. */
    protected String getJSBundleFile() {
        return null;
    }
}

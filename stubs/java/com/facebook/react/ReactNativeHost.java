// Stand-in for React Native's ReactNativeHost (React Native is an engine: not rebuilt here): it
// makes one ReactInstanceManager, on first use, for the JS bundle file that getJSBundleFile names
// and the packages that getPackages lists.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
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
            reactInstanceManager = new ReactInstanceManager(getJSBundleFile(), getPackages());
        }
        return reactInstanceManager;
    }

    /** Whether React Native's developer support (dev menu, reload from a packager) is on. */
    public abstract boolean getUseDeveloperSupport();

    /** The packages whose native modules and view managers React Native gets. */
    protected abstract List<ReactPackage> getPackages();

    /** The bundle file to load; null loads the bundle built into the app. */
    protected String getJSBundleFile() {
        return null;
    }
}

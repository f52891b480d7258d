package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public final class FacebookSdk {
    private static volatile boolean sInitialized;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void sdkInitialize(Context context) {
        // Only sets the flag; the SDK also loads the app id.
        sInitialized = true;
    }
}

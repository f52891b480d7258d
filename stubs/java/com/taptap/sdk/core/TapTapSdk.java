// Stand-in for the TapTap SDK core (com.taptap.sdk:tap-core): keeps the options and the app context for the login
// module.
package com.taptap.sdk.core;

import android.content.Context;

public final class TapTapSdk {
    private static Context context;
    private static TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions options) {
        TapTapSdk.context = context.getApplicationContext();
        TapTapSdk.options = options;
    }

    /** The context given to init, or null before init. */
    public static Context getContext() {
        return context;
    }

    /** The client id given to init, or null before init. */
    public static String getClientId() {
        return options != null ? options.clientId : null;
    }
}

package com.adjust.sdk;

import android.net.Uri;

/** Stand-in for the Adjust SDK 4.x deferred deeplink listener (com.adjust.sdk:adjust-android). */
public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}

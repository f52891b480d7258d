// Stand-in for the TopOn (AnyThink) SDK's ATSDK: there is no server to start, so init and the log
// switch do nothing.
package com.anythink.core.api;

import android.content.Context;

public class ATSDK {

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void init(Context context, String appId, String appKey) {
    }
}

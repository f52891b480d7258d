// Stand-in for the Pangle (CSJ) SDK's ad manager (what TTAdSdk.getAdManager returns).
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {
    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative();
    }
}

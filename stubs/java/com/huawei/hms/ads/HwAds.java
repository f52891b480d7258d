// Stand-in for the Huawei Ads Kit's HwAds: there is no server to start, so init does nothing.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    public static void init(Context context) {
    }
}

// Stand-in for Huawei HMS game service (com.huawei.hms:game): the floating game buoy; here only a shown flag.
package com.huawei.hms.jos.games;

public class BuoyClient {
    static boolean shown;

    BuoyClient() {
    }

    public void showFloatWindow() {
        shown = true;
    }

    public void hideFloatWindow() {
        shown = false;
    }
}

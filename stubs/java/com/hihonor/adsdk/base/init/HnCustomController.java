// Stand-in for the Honor Ads SDK's HnCustomController (privacy switches the app may override).
package com.hihonor.adsdk.base.init;

public class HnCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanGetAllPackages() {
        return true;
    }
}

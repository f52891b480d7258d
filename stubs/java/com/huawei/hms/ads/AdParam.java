// Stand-in for the Huawei Ads Kit's AdParam (ad request parameters; none are set here).
package com.huawei.hms.ads;

public class AdParam {

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}

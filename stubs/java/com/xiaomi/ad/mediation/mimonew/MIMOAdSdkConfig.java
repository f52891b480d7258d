// Stand-in for the Xiaomi MiMo mediation SDK's MIMOAdSdkConfig (SDK options).
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {

    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}

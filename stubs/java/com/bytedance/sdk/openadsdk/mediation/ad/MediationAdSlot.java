// Stand-in for the Pangle (CSJ) mediation SDK's MediationAdSlot (mediation options of a request).
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {
        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}

// Stand-in for the TopOn (AnyThink) SDK's ATAdInfo: the placement an ad was shown for.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String toString() {
        return "{\"topon_placement\":\"" + placementId + "\"}";
    }
}

// Stand-in for the vivo ads SDK's UnifiedVivoRewardVideoAdListener (rewarded video ad events).
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    void onAdClick();

    void onAdShow();

    void onAdReady();

    void onAdFailed(VivoAdError error);

    void onAdClose();

    void onRewardVerify();
}

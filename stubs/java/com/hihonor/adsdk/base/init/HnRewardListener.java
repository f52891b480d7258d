// Stand-in for the Honor Ads SDK's HnRewardListener (app-wide reward notice).
package com.hihonor.adsdk.base.init;

import android.os.Bundle;

public interface HnRewardListener {
    void onReward(Bundle bundle);
}

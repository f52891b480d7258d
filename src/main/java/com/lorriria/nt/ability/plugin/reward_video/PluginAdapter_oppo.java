package com.lorriria.nt.ability.plugin.reward_video;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * Reward-video adapter "oppo". Enabled only where the OPPO ad SDK is present; no api of it is in
 * this build.
 */
public class PluginAdapter_oppo extends PluginAdapter<Plugin_reward> {

    public PluginAdapter_oppo() {
        classPath2CheckEnabled = "com.heytap.msp.mobad.api.ad.RewardVideoAd";
        name = "oppo";
        version = "1.0.0";
    }
}

package com.lorriria.nt.ability.plugin.reward_video;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * Reward-video adapter "ersansan" (the 233 channel). Enabled only where that channel's ad SDK is
 * present; no api of it is in this build.
 */
public class PluginAdapter_ersansan extends PluginAdapter<Plugin_reward> {

    public PluginAdapter_ersansan() {
        classPath2CheckEnabled = "com.meta.android.mpg.cm.MetaAdApi";
        name = "ersansan";
        version = "1.0.0";
    }
}

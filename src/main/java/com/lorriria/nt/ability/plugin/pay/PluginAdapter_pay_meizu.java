package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "meizu" pay channel (Meizu game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_meizu extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_meizu() {
        classPath2CheckEnabled = "com.meizu.gamesdk.online.core.MzGameCenterPlatform";
        name = "meizu";
        version = "1.0.0";
    }
}

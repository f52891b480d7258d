package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "oppo" pay channel (OPPO game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_oppo extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_oppo() {
        classPath2CheckEnabled = "com.nearme.game.sdk.GameCenterSDK";
        name = "oppo";
        version = "1.0.0";
    }
}

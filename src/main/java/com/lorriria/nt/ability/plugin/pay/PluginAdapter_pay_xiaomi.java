package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "xiaomi" pay channel (Xiaomi game center SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_xiaomi extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_xiaomi() {
        classPath2CheckEnabled = "com.xiaomi.gamecenter.sdk.MiCommplatform";
        name = "xiaomi";
        version = "1.0.0";
    }
}

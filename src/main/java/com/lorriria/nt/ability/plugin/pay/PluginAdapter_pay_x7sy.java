package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "x7sy" pay channel (x7sy game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_x7sy extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_x7sy() {
        classPath2CheckEnabled = "com.smwl.smsdk.app.SMPlatformManager";
        name = "x7sy";
        version = "1.0.0";
    }
}

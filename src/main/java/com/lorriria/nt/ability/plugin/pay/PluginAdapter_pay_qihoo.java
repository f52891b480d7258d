package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "qihoo" pay channel (360 game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_qihoo extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_qihoo() {
        classPath2CheckEnabled = "com.qihoo.gamecenter.sdk.matrix.Matrix";
        name = "qihoo";
        version = "1.0.0";
    }
}

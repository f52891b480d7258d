package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "ersansan" pay channel (233 game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_ersansan extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_ersansan() {
        classPath2CheckEnabled = "com.meta.android.mpg.cm.MetaApi";
        name = "ersansan";
        version = "1.0.0";
    }
}

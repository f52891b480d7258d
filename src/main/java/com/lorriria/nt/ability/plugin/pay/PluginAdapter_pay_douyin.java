package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "douyin" pay channel (Douyin game SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_douyin extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_douyin() {
        classPath2CheckEnabled = "com.bytedance.ttgame.tob.common.host.api.GBCommonSDK";
        name = "douyin";
        version = "1.0.0";
    }
}

package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.nt.ability.PluginAdapter;

/**
 * The "m4399" pay channel (4399 operate SDK).
 * It counts as enabled only when that SDK is in the build. No code of the channel is in this
 * build, so it offers no api.
 */
public class PluginAdapter_pay_m4399 extends PluginAdapter<Plugin_pay> {

    public PluginAdapter_pay_m4399() {
        classPath2CheckEnabled = "cn.m4399.operate.OperateCenter";
        name = "m4399";
        version = "1.0.0";
    }
}

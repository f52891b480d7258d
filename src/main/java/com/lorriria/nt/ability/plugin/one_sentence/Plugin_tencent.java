package com.lorriria.nt.ability.plugin.one_sentence;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "tencent". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_tencent extends Plugin<Plugin_tencent.Config> {

    public Plugin_tencent() {
        name = "tencent";
        version = "1.0.0";
    }

    public static class Config {
    }
}

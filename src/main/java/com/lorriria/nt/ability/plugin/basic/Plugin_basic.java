package com.lorriria.nt.ability.plugin.basic;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "basic". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_basic extends Plugin<Plugin_basic.Config> {

    public Plugin_basic() {
        name = "basic";
        version = "1.0.0";
    }

    public static class Config {
    }
}

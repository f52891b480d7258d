package com.lorriria.nt.ability.plugin.amap;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "amap". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_amap extends Plugin<Plugin_amap.Config> {

    public Plugin_amap() {
        name = "amap";
        version = "1.0.0";
    }

    public static class Config {
    }
}

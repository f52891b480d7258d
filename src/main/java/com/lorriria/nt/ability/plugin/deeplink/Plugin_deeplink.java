package com.lorriria.nt.ability.plugin.deeplink;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "deeplink". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_deeplink extends Plugin<Plugin_deeplink.Config> {

    public Plugin_deeplink() {
        name = "deeplink";
        version = "1.0.0";
    }

    public static class Config {
    }
}

package com.lorriria.nt.ability.plugin.share;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "share". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_share extends Plugin<Plugin_share.Config> {

    public Plugin_share() {
        name = "share";
        version = "1.0.0";
    }

    public static class Config {
    }
}

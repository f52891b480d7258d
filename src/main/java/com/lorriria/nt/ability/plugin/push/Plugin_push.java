package com.lorriria.nt.ability.plugin.push;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "push". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_push extends Plugin<Plugin_push.Config> {

    public Plugin_push() {
        name = "push";
        version = "1.0.0";
    }

    public static class Config {
    }
}

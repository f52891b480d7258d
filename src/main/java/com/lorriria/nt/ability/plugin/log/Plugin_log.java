package com.lorriria.nt.ability.plugin.log;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "log". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_log extends Plugin<Plugin_log.Config> {

    public Plugin_log() {
        name = "log";
        version = "1.0.0";
    }

    public static class Config {
    }
}

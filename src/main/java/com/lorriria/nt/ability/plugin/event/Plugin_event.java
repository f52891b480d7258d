package com.lorriria.nt.ability.plugin.event;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "event". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_event extends Plugin<Plugin_event.Config> {

    public Plugin_event() {
        name = "event";
        version = "1.0.0";
    }

    public static class Config {
    }
}

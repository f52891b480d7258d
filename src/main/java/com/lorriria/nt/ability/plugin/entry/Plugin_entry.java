package com.lorriria.nt.ability.plugin.entry;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "entry". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_entry extends Plugin<Plugin_entry.Config> {

    public Plugin_entry() {
        name = "entry";
        version = "1.0.0";
    }

    public static class Config {
    }
}

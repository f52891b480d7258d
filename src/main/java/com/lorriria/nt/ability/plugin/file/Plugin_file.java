package com.lorriria.nt.ability.plugin.file;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "file". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_file extends Plugin<Plugin_file.Config> {

    public Plugin_file() {
        name = "file";
        version = "1.0.0";
    }

    public static class Config {
    }
}

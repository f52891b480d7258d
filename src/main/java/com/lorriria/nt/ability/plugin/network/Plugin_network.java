package com.lorriria.nt.ability.plugin.network;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "network". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_network extends Plugin<Plugin_network.Config> {

    public Plugin_network() {
        name = "network";
        version = "1.0.0";
    }

    public static class Config {
    }

    public static class Result_getInfo {
    }
}

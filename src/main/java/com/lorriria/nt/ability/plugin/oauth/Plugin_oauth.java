package com.lorriria.nt.ability.plugin.oauth;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "oauth". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_oauth extends Plugin<Plugin_oauth.Config> {

    public Plugin_oauth() {
        name = "oauth";
        version = "1.0.0";
    }

    public static class Config {
    }
}

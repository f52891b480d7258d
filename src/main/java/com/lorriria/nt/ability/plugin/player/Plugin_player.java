package com.lorriria.nt.ability.plugin.player;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "player". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_player extends Plugin<Plugin_player.Config> {

    public Plugin_player() {
        name = "player";
        version = "1.0.0";
    }

    public static class Config {
    }
}

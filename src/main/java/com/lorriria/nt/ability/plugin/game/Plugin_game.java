package com.lorriria.nt.ability.plugin.game;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "game". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_game extends Plugin<Plugin_game.Config> {

    public Plugin_game() {
        name = "game";
        version = "1.0.0";
    }

    public static class Config {
    }
}

package com.lorriria.nt.ability.plugin.trtc;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "trtc". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_trtc extends Plugin<Plugin_trtc.Config> {

    public Plugin_trtc() {
        name = "trtc";
        version = "1.0.0";
    }

    public static class Config {
    }
}

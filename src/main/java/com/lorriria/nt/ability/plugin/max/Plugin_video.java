package com.lorriria.nt.ability.plugin.max;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "video". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_video extends Plugin<Plugin_video.Config> {

    public Plugin_video() {
        name = "video";
        version = "1.0.0";
    }

    public static class Config {
    }
}

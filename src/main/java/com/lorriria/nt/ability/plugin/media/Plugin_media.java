package com.lorriria.nt.ability.plugin.media;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "media". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_media extends Plugin<Plugin_media.Config> {

    public Plugin_media() {
        name = "media";
        version = "1.0.0";
    }

    public static class Config {
    }
}

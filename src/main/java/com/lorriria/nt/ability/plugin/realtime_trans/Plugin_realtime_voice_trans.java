package com.lorriria.nt.ability.plugin.realtime_trans;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "realtime_voice_trans". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_realtime_voice_trans extends Plugin<Plugin_realtime_voice_trans.Config> {

    public Plugin_realtime_voice_trans() {
        name = "realtime_voice_trans";
        version = "1.0.0";
    }

    public static class Config {
    }
}

package com.lorriria.nt.ability.plugin.report;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "report". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_report extends Plugin<Plugin_report.Config> {

    public Plugin_report() {
        name = "report";
        version = "1.0.0";
    }

    public static class Config {
    }
}

package com.lorriria.nt.ability.plugin.bi_report;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "bi_report". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_bi_report extends Plugin<Plugin_bi_report.Config> {

    public Plugin_bi_report() {
        name = "bi_report";
        version = "1.0.0";
    }

    public static class Config {
    }
}

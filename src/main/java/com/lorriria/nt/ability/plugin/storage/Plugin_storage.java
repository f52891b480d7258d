/*
 * Declares the "storage" plugin, its two api names, and the option and result shapes its adapter
 * fills. The one adapter it registers is PluginAdapter_storage_default. Result_getItem nests its
 * value one level down as data.value, while Result_setItem carries a bare status.
 */
package com.lorriria.nt.ability.plugin.storage;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;

/**
 * Plugin "storage": string values the game keeps on the device by key.
 */
public class Plugin_storage extends Plugin<Plugin_storage.Config> {

    public Plugin_storage() {
        name = "storage";
        version = "1.0.0";
        // Each api name matches a method of the same name on PluginAdapter_storage_default.
        apiList.add("getItem");
        apiList.add("setItem");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        // The adapters the base class adds, if any, are kept, and the default adapter is appended
        // after them.
        super.onPrepareAdapters2Register(adapters);
        adapters.add(new PluginAdapter_storage_default());
    }

    public static class Config {
    }

    public static class Opt_getItem {
        public String key;
    }

    public static class Result_getItem {
        public Data data;

        /**
         * The value sits in a nested Data object, so new Result_getItem("abc") gives data.value
         * equal to "abc".
         */
        public Result_getItem(String value) {
            data = new Data();
            data.value = value;
        }

        public static class Data {
            public String value;
        }
    }

    public static class Opt_setItem {
        public String key;
        public String value;
    }

    public static class Result_setItem {
        public Integer status;

        public Result_setItem(Integer status) {
            this.status = status;
        }
    }
}

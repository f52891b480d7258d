package com.lorriria.nt.ability.plugin.game;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;

/**
 * Plugin "game": the RN bundle hot update and the Egret game zip (download, unzip, cache).
 */
public class Plugin_game extends Plugin<Plugin_game.Config> {

    public Plugin_game() {
        name = "game";
        version = "1.0.0";
        apiList.add("updateBundle");
        apiList.add("updateGameZip");
        apiList.add("clearCache");
        apiList.add("getCacheSize");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        adapters.add(new PluginAdapter_game_default());
    }

    public static class Config {
    }

    /** The bundle zip is each cdnList entry + path; updateTimeOut in s, connectTimeout in ms. */
    public static class Opt_updateBundle {
        public String[] cdnList;
        public String path;
        public int updateTimeOut;
        public int tryCount;
        public int connectTimeout;
        /** "immediate" swaps at once; anything else takes effect at the next start. */
        public String updateMode;
    }

    /** status 1: a new bundle was set; 0: nothing changed. */
    public static class Result_updateBundle {
        public Integer status;

        public Result_updateBundle(Integer status) {
            this.status = status;
        }
    }

    /** The zip is each cdnList entry + path; gameUrl names the folder it is unzipped into. */
    public static class Opt_updateGameZip {
        public String path;
        public String[] cdnList;
        public int tryCount;
        public int connectTimeout;
        public String gameUrl;
    }

    /** status 1: downloaded and unzipped now; 0: already there. path: the games' root folder. */
    public static class Result_updateGameZip {
        public Integer status;
        public String path;

        public Result_updateGameZip(Integer status, String path) {
            this.status = status;
            this.path = path;
        }
    }

    public static class Opt_clearCache {
    }

    public static class Result_clearCache {
        public Integer status;

        public Result_clearCache(Integer status) {
            this.status = status;
        }
    }

    public static class Opt_getCacheSize {
    }

    /** size: the game zips' and games' total size as text, e.g. "1.50KB". */
    public static class Result_getCacheSize {
        public String size;

        public Result_getCacheSize(String size) {
            this.size = size;
        }
    }
}

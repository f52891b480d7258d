/*
 * Declares the "video" plugin: nine api names, the option and result types for each, and one
 * adapter, PluginAdapter_video. The load and play results for rewarded, interstitial and banner
 * ads each wrap a MaxBean, so the game reads the same state, code and ad fields whatever the ad
 * format. init, checkResult and destroyBannerAd answer with plain values instead.
 */
package com.lorriria.nt.ability.plugin.max;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;

/**
 * Plugin "video": AppLovin MAX rewarded, interstitial and banner ads through its adapter
 * "default" (PluginAdapter_video).
 */
public class Plugin_video extends Plugin<Plugin_video.Config> {

    public Plugin_video() {
        name = "video";
        version = "1.0.0";
        // These nine names match the nine Opt and Result pairs declared below.
        apiList.add("init");
        apiList.add("load");
        apiList.add("play");
        apiList.add("loadIntersAd");
        apiList.add("playIntersAd");
        apiList.add("checkResult");
        apiList.add("newInit");
        apiList.add("loadBannerAd");
        apiList.add("destroyBannerAd");
    }

    public static class Config {
    }

    public static class Opt_newInit {
    }

    public static class Result_newInit {
    }

    public static class Opt_init {
        /** Milliseconds to wait for the SDK before answering (0, ""). */
        public long timeOut;
    }

    public static class Result_init {
        public int consentDialogState;
        public String countryCode;

        /**
         * Both values are stored as given.
         */
        public Result_init(int consentDialogState, String countryCode) {
            this.consentDialogState = consentDialogState;
            this.countryCode = countryCode;
        }
    }

    public static class Opt_checkResult {
        /**
         * These are Boolean objects, so an unset check stays null, which is distinct from false.
         */
        public Boolean checkEU;
        public Boolean checkCalifornia;
    }

    public static class Result_checkResult {
        public int status;

        public Result_checkResult(int status) {
            this.status = status;
        }
    }

    public static class Opt_load {
        public String unitId;
    }

    public static class Result_load {
        public MaxBean data;

        /**
         * data may hold a MaxBean with no ad fields, since MaxBean leaves the unit id, format and
         * placement null when given no ad.
         */
        public Result_load(MaxBean data) {
            this.data = data;
        }
    }

    public static class Opt_play {
        public String unitId;
        public String customData;
    }

    public static class Result_play {
        public MaxBean data;

        public Result_play(MaxBean data) {
            this.data = data;
        }
    }

    public static class Opt_loadIntersAd {
        public String unitId;
    }

    public static class Result_loadIntersAd {
        public MaxBean data;

        public Result_loadIntersAd(MaxBean data) {
            this.data = data;
        }
    }

    public static class Opt_playIntersAd {
        public String unitId;
        public String customData;
    }

    public static class Result_playIntersAd {
        public MaxBean data;

        public Result_playIntersAd(MaxBean data) {
            this.data = data;
        }
    }

    /**
     * position: 0 top, 1 bottom, 2 center; adaptiveType "INLINE" or else ANCHORED; adaptiveWidth
     * and inlineMaximumHeight in dp; containerId names a view id of the app.
     */
    public static class Opt_loadBannerAd {
        public String unitId;
        public String containerId;
        /**
         * position is an Integer, so an unset value stays null rather than falling to 0, which
         * would mean top.
         */
        public Integer position;
        public String adaptiveType;
        /**
         * adaptiveWidth is an Integer and may be null when unset.
         */
        public Integer adaptiveWidth;
        /**
         * inlineMaximumHeight is a primitive int, so an unset value reads as 0 dp.
         */
        public int inlineMaximumHeight;
        /**
         * isMREC is a Boolean, so an unset value stays null rather than reading as false.
         */
        public Boolean isMREC;
    }

    public static class Result_loadBannerAd {
        public MaxBean data;

        public Result_loadBannerAd(MaxBean data) {
            this.data = data;
        }
    }

    public static class Opt_destroyBannerAd {
        /**
         * The unitId names the banner to destroy.
         */
        public String unitId;
    }

    public static class Result_destroyBannerAd {
        public int status;

        public Result_destroyBannerAd(int status) {
            this.status = status;
        }
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        // This is the only adapter the plugin registers, and it is added after the parent's list
        // is prepared.
        adapters.add(new PluginAdapter_video());
    }
}

/*
 * Defines the reward-video plugin and the data shapes its adapters exchange with callers. Options
 * go in through Opt_load and Opt_play, and results come back as Result_load and Result_play. The
 * constructor advertises the load, play and adRevenue APIs. onPrepareAdapters2Register adds one
 * adapter per ad network, eleven in all.
 */
package com.lorriria.nt.ability.plugin.reward_video;

import com.lorriria.nt.ability.Plugin;

import java.util.ArrayList;
import java.util.HashMap;

public class Plugin_reward extends Plugin<Plugin_reward.Config> {

    public static class IronSourceVideoData{
        public String adNetwork;
        public double revenue;
        public HashMap<String, Object> additionalParameters;
    }
    public static class Config{}




    /**
     * Common result shape: type is a status string such as xiaomi_ad_ready, err is an error text,
     * state is a number (the xiaomi adapter passes 1) and data is an optional payload.
     */
    public static class BaseData{
        public String type;
        public String err;
        public int state;
        public Object data;
    }

    /**
     * Gathers the option fields used across networks; the xiaomi adapter reads only tagId.
     */
    public static class Opt_load{
        public String posId;
        public String appId;
        public String tagId;
        public String appKey;
        public String appName;
        public String unitId;
        public String hwADId;
        public String mediaId;
        public String slotId;
        public String honorAppId;
        public String honorAppKey;
        public String gdtPosId;
        public String csjAppId;
        public String csjCodeId;
    }



    public static class Result_load extends BaseData{
        public Result_load(String type, String err, int state, Object data) {
            this.type = type;
            this.err = err;
            this.state = state;
            this.data = data;
        }
    }

    public static class Opt_play{
        public String unitId;
    }

    public static class Result_play extends BaseData{
    	/**
    	 * 1 when a reward event came before the ad closed and 0 otherwise, as the xiaomi adapter
    	 * fills it; unlike the public BaseData fields, it has package access.
    	 */
    	int rewarded;

        public Result_play(String type, String err, int state, int rewarded, Object data) {
            this.type = type;
            this.err = err;
            this.state = state;
        	this.rewarded = rewarded;
            this.data = data;
        }
    }


    /**
     * Wraps network and revenue details for the adRevenue API.
     */
    public static class Opt_adRevenue{
        public IronSourceVideoData data;
        public Opt_adRevenue(IronSourceVideoData data){
            this.data = data;
        }
    }

    public static class Result_adRevenue {
        public Integer status;
        public Result_adRevenue(Integer status){
            this.status = status;
        }
    }

    public Plugin_reward() {
        name = "reward_video";
        version = "1.0.1";
        apiList.add("load");
        apiList.add("play");
        apiList.add("adRevenue");
    }




    @Override
    protected void onPrepareAdapters2Register(ArrayList adapters){
        super.onPrepareAdapters2Register(adapters);
        adapters.add(new PluginAdapter_topon());
        adapters.add(new PluginAdapter_vivo());
        adapters.add(new PluginAdapter_huawei());
        adapters.add(new PluginAdapter_honor());
        adapters.add(new PluginAdapter_xiaomi());
        adapters.add(new PluginAdapter_oppo());
        adapters.add(new PluginAdapter_ersansan());
        adapters.add(new PluginAdapter_m4399());

        adapters.add(new PluginAdapter_csj());
        adapters.add(new PluginAdapter_gdt());
        adapters.add(new PluginAdapter_ironSource());
    }



}

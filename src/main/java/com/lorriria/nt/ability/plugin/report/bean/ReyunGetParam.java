package com.lorriria.nt.ability.plugin.report.bean;

/**
 * The device ids that the report plugin's "get" hands to the game; an adapter leaves empty the
 * ids it does not read.
 */
public class ReyunGetParam {
    public String deviceId;
    public String oaid;
    public String imei;
    public String googleAdId;

    public ReyunGetParam(String deviceId, String oaid, String imei, String googleAdId) {
        this.deviceId = deviceId;
        this.oaid = oaid;
        this.imei = imei;
        this.googleAdId = googleAdId;
    }
}

/*
 * Gathers device model, brand, OS version, CPU, RAM, screen size and network type from DeviceUtil
 * into the public fields and serializes them with Gson. The field names become the JSON keys, so
 * renaming a field changes the output.
 */
package com.lorriria.nt.ability.plugin.game;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.util.DeviceUtil;

/**
 * The device facts handed to the game, the same ones the boot config query sends.
 */
public class EquipmentInfoBean {
    public String equipmentModel;
    public String equipmentBrand;
    public String os;
    public String osVersion;
    public String cpuType;
    public String ram;
    public String screenHeight;
    public String screenWidth;
    public String netWorkType;

    /** The device facts as a JSON object string. */
    public static String getEuipmentInfo(Context context) {
        // A new bean per call, so values such as the network type are read fresh each time.
        EquipmentInfoBean bean = new EquipmentInfoBean();
        bean.equipmentModel = DeviceUtil.getPhoneModel();
        bean.equipmentBrand = DeviceUtil.getPhoneBrand();
        bean.os = "android";
        bean.osVersion = DeviceUtil.getBuildVersion();
        bean.cpuType = DeviceUtil.getDeviceCpu();
        bean.ram = DeviceUtil.getDeviceRam(context);
        // The screen sizes are converted to strings, so they appear in the JSON as strings and not
        // as numbers.
        bean.screenHeight = String.valueOf(DeviceUtil.deviceHeight(context));
        bean.screenWidth = String.valueOf(DeviceUtil.deviceWidth(context));
        bean.netWorkType = DeviceUtil.getDeviceNetworkType(context);
        // By default Gson leaves out null fields, so a fact that DeviceUtil returns as null is
        // missing from the JSON.
        return new Gson().toJson(bean);
    }
}

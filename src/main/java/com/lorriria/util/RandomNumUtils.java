package com.lorriria.util;

import java.util.UUID;

public class RandomNumUtils {
    private static String deviceId;

    /**
     * A random id with the given prefix, made once per process, so every caller gets the same id.
     */
    public static synchronized String getRandomDeviceId(String prefix) {
        if (deviceId == null) {
            deviceId = prefix + UUID.randomUUID().toString().replace("-", "");
        }
        return deviceId;
    }
}

// Stand-in for the Bilibili game SDK's device module (com.base.commonlib.device): which device facts the SDK may
// collect. The stand-in collects none; it only keeps the switches.
package com.base.commonlib.device;

public class DeviceConfig {
    public final boolean imei;
    public final boolean mac;
    public final boolean sensorInfo;
    public final boolean sn;
    public final boolean cameraInfo;

    private DeviceConfig(Builder builder) {
        imei = builder.imei;
        mac = builder.mac;
        sensorInfo = builder.sensorInfo;
        sn = builder.sn;
        cameraInfo = builder.cameraInfo;
    }

    public static class Builder {
        private boolean imei;
        private boolean mac;
        private boolean sensorInfo;
        private boolean sn;
        private boolean cameraInfo;

        public Builder enableIMEI(boolean enable) {
            imei = enable;
            return this;
        }

        public Builder enableMAC(boolean enable) {
            mac = enable;
            return this;
        }

        public Builder enableSensorInfo(boolean enable) {
            sensorInfo = enable;
            return this;
        }

        public Builder enableSN(boolean enable) {
            sn = enable;
            return this;
        }

        public Builder enableCameraInfo(boolean enable) {
            cameraInfo = enable;
            return this;
        }

        public DeviceConfig build() {
            return new DeviceConfig(this);
        }
    }
}

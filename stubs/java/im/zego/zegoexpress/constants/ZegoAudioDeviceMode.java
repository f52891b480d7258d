// Stand-in for the ZEGO Express video SDK (im.zego.zegoexpress): only the members the project calls.
package im.zego.zegoexpress.constants;

public enum ZegoAudioDeviceMode {
    COMMUNICATION(1), GENERAL(2), AUTO(3);

    private final int value;

    ZegoAudioDeviceMode(int value) {
        this.value = value;
    }

    /** The mode with that number; an unknown number throws. */
    public static ZegoAudioDeviceMode getZegoAudioDeviceMode(int value) {
        for (ZegoAudioDeviceMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        throw new IllegalArgumentException("no audio device mode " + value);
    }
}

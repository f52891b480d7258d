// Stand-in for the ZEGO Express video SDK (im.zego.zegoexpress): only the members the project calls.
package im.zego.zegoexpress.constants;

public enum ZegoVideoConfigPreset {
    PRESET_720P
}

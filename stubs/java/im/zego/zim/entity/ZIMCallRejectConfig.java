// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
package im.zego.zim.entity;

public class ZIMCallRejectConfig {
    public String extendedData;
}

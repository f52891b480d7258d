// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
package im.zego.zim.entity;

import im.zego.zim.enums.ZIMCallUserState;

public class ZIMCallUserInfo {
    public String userID;
    public ZIMCallUserState state;
}

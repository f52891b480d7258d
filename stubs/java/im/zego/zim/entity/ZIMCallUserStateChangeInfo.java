// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
package im.zego.zim.entity;

import java.util.ArrayList;

public class ZIMCallUserStateChangeInfo {
    public ArrayList<ZIMCallUserInfo> callUserList = new ArrayList<>();
}

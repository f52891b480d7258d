// Stand-in for the ZEGO Express video SDK (im.zego.zegoexpress): only the members the project calls.
package im.zego.zegoexpress.entity;

public class ZegoBroadcastMessageInfo {
    public String message;
    public ZegoUser fromUser;
}

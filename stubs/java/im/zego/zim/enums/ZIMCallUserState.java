// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
package im.zego.zim.enums;

public enum ZIMCallUserState {
    INVITING(0), ACCEPTED(1), REJECTED(2), CANCELLED(3), TIMEOUT(4);

    private final int value;

    ZIMCallUserState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

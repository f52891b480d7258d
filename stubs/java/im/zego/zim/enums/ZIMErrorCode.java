// Stand-in for the ZEGO ZIM SDK (im.zego.zim): plain in-process fake, only the members the project calls.
package im.zego.zim.enums;

public enum ZIMErrorCode {
    SUCCESS(0), FAILED(1), PARAM_INVALID(6000001);

    private final int value;

    ZIMErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

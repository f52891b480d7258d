// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell).
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    PORTRAIT
}

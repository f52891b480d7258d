// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell).
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String message) {
        super(message);
    }
}

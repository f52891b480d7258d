// Stand-in for the UC (九游) game SDK (cn.gundam.sdk.shell).
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String message) {
        super(message);
    }
}

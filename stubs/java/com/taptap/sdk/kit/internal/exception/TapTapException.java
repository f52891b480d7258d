// Stand-in for the TapTap SDK kit (com.taptap.sdk:tap-kit): a failed TapTap call.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
    public TapTapException(String message) {
        super(message);
    }
}

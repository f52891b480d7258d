// Stand-in for the TapTap SDK kit (com.taptap.sdk:tap-kit): the outcome of a TapTap call.
package com.taptap.sdk.kit.internal.callback;

import com.taptap.sdk.kit.internal.exception.TapTapException;

public interface TapTapCallback<T> {
    void onSuccess(T result);

    void onFail(TapTapException exception);

    void onCancel();
}

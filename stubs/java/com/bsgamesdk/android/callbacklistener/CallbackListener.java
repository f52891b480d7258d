// Stand-in for the Bilibili game SDK (com.bsgamesdk): the outcome of a sign-in; the account comes as a Bundle.
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(BSGameSdkError error);

    void onError(BSGameSdkError error);
}

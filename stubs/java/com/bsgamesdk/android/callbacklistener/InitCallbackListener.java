// Stand-in for the Bilibili game SDK (com.bsgamesdk): the outcome of the SDK's start.
package com.bsgamesdk.android.callbacklistener;

public interface InitCallbackListener {
    void onSuccess();

    void onFailed();
}

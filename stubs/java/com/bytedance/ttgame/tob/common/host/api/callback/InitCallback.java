package com.bytedance.ttgame.tob.common.host.api.callback;

/** Stand-in for the ttgame tob common SDK init callback. */
public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String message);
}

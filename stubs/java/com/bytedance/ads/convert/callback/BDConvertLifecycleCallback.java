package com.bytedance.ads.convert.callback;

/** Stand-in for the Ocean Engine conversion SDK lifecycle callback (com.bytedance.ads.convert). */
public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int reason, Throwable e);

    void onEventSendSuccess(String eventName, String requestId);

    void onEventSendFailure(String eventName, int reason, String requestId, Throwable throwable);

    void onOtherError(int reason, Throwable e);
}

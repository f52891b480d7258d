package com.gd.sdk.listener;

/** Result of a purchase, then the end of the pay flow. */
public interface ValvivikPayResultAndFinishListener {
    void onPayResult(boolean isSuccess, int point);

    void onFinish();
}

package com.gd.sdk.listener;

/** Result of a purchase: success and the points bought. */
public interface ValvivikPayListener {
    void onPayResult(boolean isSuccess, int point);
}

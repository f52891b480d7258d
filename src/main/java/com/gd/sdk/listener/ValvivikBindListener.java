package com.gd.sdk.listener;

/** Result of a bind request. */
public interface ValvivikBindListener {
    void onBindResult(boolean isSuccess, String bindType);
}

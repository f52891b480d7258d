package com.adjust.sdk;

/** Stand-in for the Adjust SDK 4.x Google ad id listener (com.adjust.sdk:adjust-android). */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}

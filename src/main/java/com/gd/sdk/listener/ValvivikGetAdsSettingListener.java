package com.gd.sdk.listener;

/** The stored ads consent. */
public interface ValvivikGetAdsSettingListener {
    void onResult(boolean isChild, boolean isShare);
}

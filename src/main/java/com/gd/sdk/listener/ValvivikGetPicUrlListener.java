package com.gd.sdk.listener;

/** The Facebook profile picture address. */
public interface ValvivikGetPicUrlListener {
    void onGetPicUrl(boolean isSuccess, String url);
}

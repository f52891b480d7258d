package com.gd.sdk.listener;

/** Result of a Facebook share: 1 or 2 shared, anything else not shared. */
public interface ValvivikFacebookShareListener {
    void onFacebookShare(int result);
}

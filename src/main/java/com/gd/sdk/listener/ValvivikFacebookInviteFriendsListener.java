package com.gd.sdk.listener;

/** Result of a Facebook invite. */
public interface ValvivikFacebookInviteFriendsListener {
    void onResult(boolean isSuccess, String message);
}

package com.gd.sdk.listener;

/** The Facebook friends list, as JSON. */
public interface ValvivikFacebookGetInvitableFriListener {
    void onResult(boolean isSuccess, String friendsJson);
}

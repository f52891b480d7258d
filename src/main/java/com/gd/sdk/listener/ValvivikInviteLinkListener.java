package com.gd.sdk.listener;

/** Result of building an invite link. */
public interface ValvivikInviteLinkListener {
    void onResult(boolean isSuccess, String url, String message);
}

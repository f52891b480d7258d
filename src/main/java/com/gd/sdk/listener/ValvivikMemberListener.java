package com.gd.sdk.listener;

/** The user logged out or switched account in the member centre; the game restarts. */
public interface ValvivikMemberListener {
    void onLogout();
}

package com.gd.sdk.listener;

/** The user bound a sign-in channel in the member centre. */
public interface ValvivikMemberBindListener {
    void onMemberBind(String bindType);
}

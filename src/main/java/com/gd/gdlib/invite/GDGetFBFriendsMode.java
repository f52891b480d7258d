package com.gd.gdlib.invite;

/** Which Facebook friends to list: those who may be invited, or those who already play. */
public enum GDGetFBFriendsMode {
    INVITABLE, PLAYING
}

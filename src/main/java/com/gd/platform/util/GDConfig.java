package com.gd.platform.util;

/** SDK-wide state flags. */
public final class GDConfig {
    /** True while a sign-in screen is up; every failed sign-in resets it. */
    public static boolean isLoginView;

    private GDConfig() {
    }
}

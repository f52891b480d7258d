package com.facebook.login;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}

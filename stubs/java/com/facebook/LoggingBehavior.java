package com.facebook;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public enum LoggingBehavior {
    APP_EVENTS
}

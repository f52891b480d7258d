package com.facebook;

/** Stand-in for the Facebook Android SDK (com.facebook.android:facebook-core/facebook-login). */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

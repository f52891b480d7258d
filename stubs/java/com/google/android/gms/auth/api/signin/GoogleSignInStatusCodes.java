package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth). The real
 * status code values.
 */
public final class GoogleSignInStatusCodes {
    public static final int SIGN_IN_FAILED = 12500;
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_CURRENTLY_IN_PROGRESS = 12502;

    private GoogleSignInStatusCodes() {
    }
}

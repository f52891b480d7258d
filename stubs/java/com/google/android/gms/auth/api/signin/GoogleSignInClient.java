package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth). */
public class GoogleSignInClient {
    /** The action of Play services' sign-in screen; nothing here answers it. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}

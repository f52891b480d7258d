package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

/** Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth). */
public class GoogleSignInClient {
    /** The account id in the sign-in screen's result. */
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }
}

package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth). The
 * sign-in screen gives the device's account, or the user's cancel when a test sets
 * cancelSignInForTests; a result with no account is a cancel.
 */
public final class GoogleSignIn {
    /** A test alone sets this: the next sign-ins end as cancelled by the user. */
    public static volatile boolean cancelSignInForTests;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID);
        return id == null ? Tasks.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "sign-in cancelled"))
                : Tasks.forResult(new GoogleSignInAccount(id));
    }
}

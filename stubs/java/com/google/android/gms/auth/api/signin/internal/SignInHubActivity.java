package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Google Play services sign-in (com.google.android.gms:play-services-auth): the
 * sign-in screen. It picks the device's account (an id made from the package and the device) and
 * closes, or closes with no result when a test set GoogleSignIn.cancelSignInForTests.
 */
public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignIn.cancelSignInForTests) {
            setResult(RESULT_CANCELED);
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            long id = UUID.nameUUIDFromBytes(("google:" + getPackageName() + ":" + device)
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
            setResult(RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, "1" + id % 100_000_000_000_000_000L));
        }
        finish();
    }
}

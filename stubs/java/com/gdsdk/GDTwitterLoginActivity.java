package com.gdsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the GD Twitter/X sign-in module: its sign-in screen. It signs in a user made from
 * the package and the device and closes, or closes with no result when a test set
 * GDTwitterSDK.cancelLoginForTests.
 */
public class GDTwitterLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GDTwitterSDK.cancelLoginForTests) {
            setResult(RESULT_CANCELED);
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            long id = UUID.nameUUIDFromBytes(("twitter:" + getPackageName() + ":" + device)
                    .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
            setResult(RESULT_OK, new Intent().putExtra(GDTwitterSDK.EXTRA_USER_ID, String.valueOf(id % 10_000_000_000_000_000L)));
        }
        finish();
    }
}

package com.linecorp.linesdk.auth.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.linecorp.linesdk.auth.LineLoginApi;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the LINE SDK (com.linecorp.linesdk:linesdk): the sign-in screen. It signs in a user
 * made from the channel, the package and the device and closes, or closes with no result when a
 * test set LineLoginApi.cancelLoginForTests.
 */
public class LineAuthenticationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LineLoginApi.cancelLoginForTests) {
            setResult(RESULT_CANCELED);
        } else {
            String device = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID id = UUID.nameUUIDFromBytes((getIntent().getStringExtra("channelId") + ":" + getPackageName() + ":" + device)
                    .getBytes(StandardCharsets.UTF_8));
            setResult(RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "U" + id.toString().replace("-", "")));
        }
        finish();
    }
}

package com.gd.platform.activity;

import android.content.Intent;

import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.util.GDController;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Apple web sign-in gives a user made from the device id, or, when a test sets
 * cancelLoginForTests, the user backs out (no result data).
 */
public class GdAppleWebActivity extends GdStandInActivity {
    /** A test alone sets this: the next sign-ins end with the user backing out. */
    public static volatile boolean cancelLoginForTests;

    @Override
    protected void answer(GDController c) {
        if (cancelLoginForTests) {
            setResult(RESULT_CANCELED);
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("apple:" + GDAppInfo.getInstance().getMachineID(this)).getBytes(StandardCharsets.UTF_8));
        setResult(RESULT_OK, new Intent().putExtra("userId", "000." + id.toString().replace("-", "")));
    }
}

package com.gd.platform.login;

import android.content.Intent;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). WhatsApp sign-in gives the user of the number entered (the "type" extra), or, when a
 * test sets cancelLoginForTests, the user backs out (no result data).
 */
public class GdWhatsappLoginActivity extends GdStandInActivity {
    /** A test alone sets this: the next sign-ins end with the user backing out. */
    public static volatile boolean cancelLoginForTests;

    @Override
    protected void answer(GDController c) {
        if (cancelLoginForTests) {
            setResult(RESULT_CANCELED);
            return;
        }
        String number = getIntent().getStringExtra("type");
        UUID id = UUID.nameUUIDFromBytes(("whatsapp:" + number).getBytes(StandardCharsets.UTF_8));
        setResult(RESULT_OK, new Intent().putExtra("openId", id.toString().replace("-", "")));
    }
}

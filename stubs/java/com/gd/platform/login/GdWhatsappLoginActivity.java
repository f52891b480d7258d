package com.gd.platform.login;

import android.content.Intent;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). WhatsApp sign-in is cancelled (an empty result Intent).
 */
public class GdWhatsappLoginActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        setResult(RESULT_CANCELED, new Intent());
    }
}

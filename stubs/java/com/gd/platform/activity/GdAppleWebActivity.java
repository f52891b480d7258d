package com.gd.platform.activity;

import android.content.Intent;

import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Apple web sign-in is cancelled (an empty result Intent).
 */
public class GdAppleWebActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        setResult(RESULT_CANCELED, new Intent());
    }
}

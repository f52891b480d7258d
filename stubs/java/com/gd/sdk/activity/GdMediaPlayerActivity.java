package com.gd.sdk.activity;

import android.content.Intent;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). No opening video: goes straight on to the version check.
 */
public class GdMediaPlayerActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        startActivity(new Intent(this, GdCheckVersionActivity.class));
    }
}

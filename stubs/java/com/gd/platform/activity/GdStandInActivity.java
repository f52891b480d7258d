package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;

import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Each screen answers its caller through GDController at once and closes.
 */
public abstract class GdStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer(GDController.getInstance());
        finish();
    }

    protected abstract void answer(GDController controller);
}

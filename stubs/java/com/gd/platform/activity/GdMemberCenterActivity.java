package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The member centre is closed at once; nothing changed, so no listener is called.
 */
public class GdMemberCenterActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {

    }
}

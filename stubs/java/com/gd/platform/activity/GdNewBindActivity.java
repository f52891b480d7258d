package com.gd.platform.activity;

import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import java.util.Arrays;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Binding is cancelled.
 */
public class GdNewBindActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        GDApiCallUtil.getInstance().isBindCall = false;
        String[] types = getIntent().getStringArrayExtra("PROXY_INTENT_DATA");
        if (c.getValvivikBindListener() != null) c.getValvivikBindListener().onBindResult(false, Arrays.toString(types));
    }
}

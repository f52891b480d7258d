package com.gd.platform.activity;

import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDController;

import java.util.ArrayList;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). The server list is empty.
 */
public class GdServerActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        GDApiCallUtil.getInstance().isServerListCall = false;
        if (c.getValvivikServerListListener() != null) c.getValvivikServerListListener().onServerList(new ArrayList<>());
    }
}

package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/** Stand-in for the GD Facebook picture screen: no picture (not signed in to Facebook). */
public class GdFacebookGetPicUrlActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikGetPicUrlListener() != null) c.getValvivikGetPicUrlListener().onGetPicUrl(false, null);
    }
}

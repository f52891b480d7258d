package com.gd.sdk.activity;

import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDController;

/** Stand-in for the GD Facebook image share screen: not shared (the user cancelled). */
public class GdFacebookImageShareActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        GDSDK.sFacebookShareBitmap = null;
        if (c.getValvivikFacebookShareListener() != null) c.getValvivikFacebookShareListener().onFacebookShare(0);
    }
}

package com.gd.sdk.activity;

import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD Facebook image share screen: shared (1), or not shared (0, the user
 * cancelled) when a test sets GdFacebookShareActivity.cancelShareForTests.
 */
public class GdFacebookImageShareActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        boolean shared = GDSDK.sFacebookShareBitmap != null && !GdFacebookShareActivity.cancelShareForTests;
        GDSDK.sFacebookShareBitmap = null;
        if (c.getValvivikFacebookShareListener() != null) c.getValvivikFacebookShareListener().onFacebookShare(shared ? 1 : 0);
    }
}

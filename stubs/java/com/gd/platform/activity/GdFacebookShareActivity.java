package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/** Stand-in for the GD Facebook share screen: not shared (the user cancelled). */
public class GdFacebookShareActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikFacebookShareListener() != null) c.getValvivikFacebookShareListener().onFacebookShare(0);
    }
}

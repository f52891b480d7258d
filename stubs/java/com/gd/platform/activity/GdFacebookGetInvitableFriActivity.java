package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/** Stand-in for the GD Facebook friends screen: no list (not signed in to Facebook). */
public class GdFacebookGetInvitableFriActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikFacebookGetInvitableFriListener() != null) c.getValvivikFacebookGetInvitableFriListener().onResult(false, null);
    }
}

package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/** Stand-in for the GD Facebook invite screen: nobody invited (the user cancelled). */
public class GdFacebookInviteFriendsActivity extends GdStandInActivity {
    @Override
    protected void answer(GDController c) {
        if (c.getValvivikFacebookInviteFriendsListener() != null) c.getValvivikFacebookInviteFriendsListener().onResult(false, "cancelled");
    }
}

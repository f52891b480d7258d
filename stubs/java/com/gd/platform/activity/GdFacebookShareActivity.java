package com.gd.platform.activity;

import com.gd.sdk.util.GDController;

/**
 * Stand-in for the GD Facebook share screen: shared (1), or not shared (0, the user cancelled)
 * when a test sets cancelShareForTests. The image share screen follows the same flag.
 */
public class GdFacebookShareActivity extends GdStandInActivity {
    /** A test alone sets this: the next shares end as cancelled by the user. */
    public static volatile boolean cancelShareForTests;

    @Override
    protected void answer(GDController c) {
        if (c.getValvivikFacebookShareListener() != null) c.getValvivikFacebookShareListener().onFacebookShare(cancelShareForTests ? 0 : 1);
    }
}

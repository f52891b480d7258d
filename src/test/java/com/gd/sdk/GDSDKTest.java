/*
 * Checks GDSDK's start under Robolectric. The first valvivikStart opens GdCheckVersionActivity,
 * whose run reports success once. A second call starts no activity and reports nothing, because
 * the process-wide start guard is already set. The lifecycle forwarding is also called on a host
 * that never started, and that test passes as long as no call throws.
 */
package com.gd.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.util.GDApiCallUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GDSDKTest {
    private Activity host;

    @Before
    public void setUp() {
        GDApiCallUtil.getInstance().isStartCall = false; // the guard is process-wide
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void startPassesTheVersionCheckOnceAndIgnoresARepeat() {
        // An array lets the anonymous listener count into it, and onExit fails the test at once.
        int[] successes = {0};
        ValvivikStartListener listener = new ValvivikStartListener() {
            @Override
            public void onSuccess() {
                successes[0]++;
            }

            @Override
            public void onExit() {
                fail("onExit");
            }
        };
        GDSDK.valvivikStart(host, listener);
        Intent check = shadowOf(host).getNextStartedActivity();
        assertEquals(GdCheckVersionActivity.class.getName(), check.getComponent().getClassName());
        // Setting up the check screen with the started intent runs the version check, which must
        // have called onSuccess by the time setup returns.
        Robolectric.buildActivity(GdCheckVersionActivity.class, check).setup();
        assertEquals(1, successes[0]);

        GDSDK.valvivikStart(host, listener);
        // A null next intent shows the repeat call started no second check screen.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(1, successes[0]);
    }

    @Test
    public void hostLifecycleIsForwardedBeforeAnyStart() {
        GDSDK.onStart(host);
        GDSDK.onResume(host);
        GDSDK.onPause(host);
        GDSDK.onStop(host);
        GDSDK.onDestroy(host);
    }
}

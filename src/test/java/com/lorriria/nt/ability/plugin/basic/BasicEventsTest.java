package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorriria.core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The events the basic plugin sends the game when the app resumes or back is pressed. */
@RunWith(RobolectricTestRunner.class)
public class BasicEventsTest {
    private Activity activity;
    private GameBridge game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = GameBridge.open(activity);
    }

    @Test
    public void resumeAndBackReachTheGameFromOneAdapter() {
        Core.resume(activity);
        Core.backPress(activity);
        for (String event : new String[]{"onAppResume", "onBackButton"}) {
            List<String> adapters = game.eventAdapters(event);
            assertTrue(event + " not sent", !adapters.isEmpty());
            for (String adapter : adapters) {
                assertEquals(event + " also sent by another adapter", "default", adapter);
            }
        }
    }
}

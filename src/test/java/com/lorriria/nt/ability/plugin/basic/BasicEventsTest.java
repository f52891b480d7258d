/*
 * Checks that Core.resume and Core.backPress make the basic plugin send onAppResume and
 * onBackButton to the game from both the default and the chuxin adapters.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorriria.core.Core;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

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
    public void resumeAndBackReachTheGameFromEachAdapter() {
        Core.resume(activity);
        Core.backPress(activity);
        for (String event : new String[]{"onAppResume", "onBackButton"}) {
            // Comparing as sets ignores order and repeats, yet still requires exactly these two
            // adapters and no others.
            assertEquals(event, Set.of("default", "chuxin"), new HashSet<>(game.eventAdapters(event)));
        }
    }
}

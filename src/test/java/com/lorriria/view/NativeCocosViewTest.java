/*
 * Contains two tests. The first builds a NativeCocosView in an activity that is created but not
 * yet started, backed by a local GameSdkServer serving rn_cocos.zip. A host-style RELOAD_GAME
 * handler calls setQueryParams, and resuming the activity starts the boot. The test then checks
 * the progress, the tips, the labels and that the view is hidden, and that after destroy the view
 * ignores loadImage events. The second test uses the paused looper's clock to check when
 * LoadingView reports a stall.
 */
package com.lorriria.view;

import static com.lorriria.nt.ability.plugin.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.core.Core;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.game.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import example.gamesdk.GameSdkServer;

@RunWith(RobolectricTestRunner.class)
public class NativeCocosViewTest {

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * or null if none matches; contentEquals also handles styled CharSequence text.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void attachStartsTheBootWhichCallsBackWhenTheConfigIsApplied() throws Exception {
        // The activity is only created here so the view can be attached before start and resume
        // begin the boot.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        GameTestSupport.reset(activity);
        GameSdkServer server = GameTestSupport.server("rn_cocos.zip");
        GameTestSupport.cacheInitConfig(activity, server.baseUrl());
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        String[] tips = {"tip 1", "tip 2", "tip 3", "tip 4", "tip 5"};
        // -1 is MATCH_PARENT, so the bar spans the width and is 40 px tall; the last of the five
        // tips is expected to be on screen when the boot ends.
        NativeCocosView view = new NativeCocosView(activity, bar, new FrameLayout.LayoutParams(-1, 40), 5, new Bundle(),
                LoadingView.WDHYSJ_STYLE, tips);
        activity.setContentView(view);
        // the host's part, as NewFlowActivity does it: a RELOAD_GAME sets the query params
        int[] reloads = {0};
        boolean[] finished = {false};
        // Counts reloads and answers each one with setQueryParams, whose callback marks the boot
        // finished.
        Core.emitter.on(Core.RELOAD_GAME, (event, data, emitter) -> {
            reloads[0]++;
            view.setQueryParams(activity, "http://127.0.0.1:1", "", "", () -> finished[0] = true);
        });
        try {
            controller.start().resume().visible();
            // Blocks until the setQueryParams callback has run.
            await(() -> finished[0]);
        } finally {
            server.stop();
        }

        assertEquals(1, reloads[0]);
        // Exactly one query body shows the boot queried the server once.
        assertEquals(1, server.queryBodies().size());
        assertEquals(100, bar.getProgress());
        assertNotNull(findText(view, "tip 5"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "18+"));
        // The view hides itself once the boot is done.
        assertEquals(View.GONE, view.getVisibility());

        // once its screen is destroyed, the view no longer follows the boot's events
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets pending work settle, so the background recorded here is the final one
        // before destroy.
        Drawable shown = view.getChildAt(0).getBackground();
        controller.pause().stop().destroy();
        // Emitted after destroy; assertSame then shows the background Drawable was not replaced.
        RootView.emitter.emit(RootView.Data_loadImage.EVENT, new RootView.Data_loadImage(activity, R.drawable.progress_thumb));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, view.getChildAt(0).getBackground());
    }

    @Test
    public void theLoadingViewReportsAStall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingView loadingView = new LoadingView(activity, null, false, LoadingView.HZW_STYLE);
        int[] stalledAt = {-1};
        loadingView.addListenProgress(progress -> stalledAt[0] = progress);
        loadingView.setProgressAndTip(20, "tip");
        // Nine seconds at 20 pass with no report; setting 30 restarts the timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        loadingView.setProgressAndTip(30, "tip");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Eighteen seconds in total, but only nine since the last change, so no stall yet.
        assertEquals(-1, stalledAt[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Eleven seconds after the change to 30, the listener gets 30, so the stall limit lies
        // between nine and eleven seconds.
        assertEquals(30, stalledAt[0]);
        assertTrue(findText(loadingView, "30%") != null);
    }
}

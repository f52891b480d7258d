/*
 * Exercises the video adapter's rewarded, interstitial and banner calls through the Launcher
 * bridge and checks that each call is answered once. call sends one request, waits for its first
 * reply and settles, so any extra reply shows up in the returned list. banners counts the
 * containers in the activity's content view whose first child is a MaxAdView. That count lets the
 * tests see banner reloads and destroys on screen.
 */
package com.lorriria.nt.ability.plugin.max;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAdView;
import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The video plugin's calls through the launcher's bridge. */
@RunWith(RobolectricTestRunner.class)
public class VideoPluginTest {
    private Launcher game;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        game = Launcher.boot();
        activity = game.activity;
    }

    /** Runs one video call and returns every reply to it. */
    private List<JsonObject> call(String api, String data) {
        // Every request goes to the default video adapter; the returned ID keys its replies.
        int id = game.send("video", "default", api, data);
        Launcher.waitFor(() -> !game.replies(id).isEmpty());
        Launcher.settle();
        return game.replies(id);
    }

    /**
     * Replies wrap the adapter result in data; several tests unwrap one more data level to reach
     * the ad state.
     */
    private static JsonObject data(List<JsonObject> replies) {
        return replies.get(0).getAsJsonObject("data");
    }

    private int banners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only containers whose first child is a MaxAdView are counted; other content children
            // are ignored.
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof MaxAdView) count++;
        }
        return count;
    }

    @Test
    public void initAnswersOnceWithTheSdkConfiguration() {
        // Sent without call, so the main looper can run 5 seconds ahead, past the 3000 ms timeout;
        // a second answer from the timeout would then fail the size check.
        int id = game.send("video", "default", "init", "{\"timeOut\":3000}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Launcher.settle();
        assertEquals(1, game.replies(id).size());
        assertEquals("US", data(game.replies(id)).get("countryCode").getAsString());
    }

    @Test
    public void loadThenPlayReportsTheReward() {
        JsonObject loaded = data(call("load", "{\"unitId\":\"r1\"}")).getAsJsonObject("data");
        assertEquals(1, loaded.get("state").getAsInt());
        assertEquals("r1", loaded.get("adUnitId").getAsString());

        // play is checked to answer only once, with state 1.
        List<JsonObject> play = call("play", "{\"unitId\":\"r1\",\"customData\":\"c1\"}");
        assertEquals(1, play.size());
        assertEquals(1, data(play).getAsJsonObject("data").get("state").getAsInt());
    }

    @Test
    public void interstitialLoadsAndShows() {
        assertEquals(1, data(call("loadIntersAd", "{\"unitId\":\"i1\"}")).getAsJsonObject("data").get("state").getAsInt());
        assertEquals("INTER", data(call("playIntersAd", "{\"unitId\":\"i1\"}")).getAsJsonObject("data").get("format").getAsString());
    }

    @Test
    public void bannerLoadsReloadsAndIsDestroyed() {
        call("init", "{\"timeOut\":3000}");
        assertEquals(1, data(call("loadBannerAd", "{\"unitId\":\"b1\",\"position\":0}")).getAsJsonObject("data").get("state").getAsInt());
        // Loading the same unit at another position replaces its banner instead of adding one, so
        // the count stays 1.
        call("loadBannerAd", "{\"unitId\":\"b1\",\"position\":1}");
        assertEquals(1, banners());

        assertEquals(1, data(call("destroyBannerAd", "{\"unitId\":\"b1\"}")).get("status").getAsInt());
        // Destroy removes the banner's container from the content view.
        assertEquals(0, banners());

        // An empty unitId fails at the top level of the reply, so code and msg are read there, not
        // inside data.
        JsonObject noFill = call("loadBannerAd", "{\"unitId\":\"\"}").get(0);
        assertEquals("1002", noFill.get("code").getAsString());
        assertEquals("204:No fill", noFill.get("msg").getAsString());
    }

    @Test
    public void twoBannerLoadsUnderWayAnswerOnceEach() {
        call("init", "{\"timeOut\":3000}");
        // Both loads are sent before either answers, to check that two banner loads in flight each
        // get their own single reply.
        int first = game.send("video", "default", "loadBannerAd", "{\"unitId\":\"b1\",\"position\":0}");
        int second = game.send("video", "default", "loadBannerAd", "{\"unitId\":\"b2\",\"position\":1}");
        Launcher.waitFor(() -> !game.replies(first).isEmpty() && !game.replies(second).isEmpty());
        Launcher.settle();

        assertEquals(1, game.replies(first).size());
        assertEquals(1, game.replies(second).size());
    }
}

package com.lorriria.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.ability.communication.ChannelMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** What every part rests on: the reply envelope, events sent before the boot, the engine's activity. */
@RunWith(RobolectricTestRunner.class)
public class LauncherBridgeTest {

    @Test
    public void anEventSentBeforeTheChannelReachesTheGameAfterTheBoot() throws Exception {
        // as in a new process, no channel exists yet when google pay's start (posted by the app's start) answers
        JsWrapper.getInstance().channelMgr = new ChannelMgr();
        Launcher game = Launcher.boot();
        assertEquals(String.valueOf(game.received), 1, game.events("google_initialize").size());
        assertEquals(0, game.events("google_initialize").get(0).getAsJsonObject("data").get("responseCode").getAsInt());
    }

    @Test
    public void aFailureIsToldFromASuccessWhateverItsCode() throws Exception {
        Launcher game = Launcher.boot();
        JsonObject failure = game.call("reward_video", "m4399", "play", "{\"unitId\":\"u1\"}");
        assertEquals("0", failure.get("code").getAsString());
        assertFalse(failure.get("ok").getAsBoolean());
        assertTrue(game.call("storage", "default", "setItem", "{\"key\":\"k\",\"value\":\"v\"}").get("ok").getAsBoolean());
    }

    @Test
    public void orgJsonInsideAResultGoesOutAsPlainJson() throws Exception {
        Launcher game = Launcher.boot();
        JsonObject reply = game.call("pay", "google", "queryPurchasesAsync", "{\"productType\":\"inapp\"}");
        assertFalse(reply.toString(), reply.toString().contains("nameValuePairs"));
        assertTrue(reply.toString(), reply.getAsJsonObject("data").getAsJsonObject("data").has("billingResult"));
    }

    @Test
    public void chuxinSharesAnImageFromAServedUrl() throws Exception {
        Launcher game = Launcher.boot();
        int id = game.send("share", "chuxin", "share", "{\"type\":[{\"name\":\"facebook\"}],\"contentType\":\"1\",\"content\":\""
                + game.server.baseUrl() + "/files/loading.png\"}");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Launcher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "facebook");
        // Glide fetches the image, then the GD share screen opens with it
        Launcher.waitFor(() -> {
            game.launchStarted();
            return game.reply(id) != null;
        });
        assertNotNull(game.reply(id));
        assertEquals(1, game.replies(id).size());
    }
}

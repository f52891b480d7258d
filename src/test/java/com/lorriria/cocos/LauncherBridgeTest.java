/*
 * Boots the launcher with Launcher.boot and checks the reply envelope the game receives. An event
 * emitted before the native channel exists is held and delivered after the boot. The ok field, not
 * code, separates failure from success. org.json values inside results are sent as plain JSON. The
 * chuxin share picker works with an image and an icon fetched from the game server's URLs. Each
 * test boots its own Launcher, sends calls with call or send, and polls with Launcher.waitFor for
 * dialogs and replies.
 */
package com.lorriria.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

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
        // The failing reward video call still carries code "0", the same code a success uses, so a
        // caller must read ok to tell them apart.
        JsonObject failure = game.call("reward_video", "m4399", "play", "{\"unitId\":\"u1\"}");
        assertEquals("0", failure.get("code").getAsString());
        assertFalse(failure.get("ok").getAsBoolean());
        assertTrue(game.call("storage", "default", "setItem", "{\"key\":\"k\",\"value\":\"v\"}").get("ok").getAsBoolean());
    }

    @Test
    public void orgJsonInsideAResultGoesOutAsPlainJson() throws Exception {
        Launcher game = Launcher.boot();
        JsonObject reply = game.call("pay", "google", "queryPurchasesAsync", "{\"productType\":\"inapp\"}");
        // Gson serializes an org.json object's inner map under a nameValuePairs field, so its
        // absence shows the result was converted before being wrapped.
        assertFalse(reply.toString(), reply.toString().contains("nameValuePairs"));
        // The api's own result sits one level down, under data.data, so billingResult is looked
        // for there.
        assertTrue(reply.toString(), reply.getAsJsonObject("data").getAsJsonObject("data").has("billingResult"));
    }

    @Test
    public void chuxinSharesAnImageFromAServedUrl() throws Exception {
        Launcher game = Launcher.boot();
        // Content type "1" with an image URL as content makes the share fetch that image from the
        // game server once the facebook option is tapped.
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
        // Exactly one reply is kept for the id, so opening the share screen does not answer the
        // call twice.
        assertEquals(1, game.replies(id).size());
    }

    @Test
    public void chuxinSharePickerShowsAnOptionIconFromAServedUrl() throws Exception {
        Launcher game = Launcher.boot();
        int id = game.send("share", "chuxin", "share", "{\"type\":[{\"name\":\"system\",\"iconUrl\":\""
                + game.server.baseUrl() + "/files/loading.png\"}],\"content\":\"see you\"}");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The icon is reached by fixed child positions below the dialog's content view, so any
        // change to the picker's layout nesting breaks this path.
        ImageView icon = (ImageView) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // waitFor returns whether its condition came true in time, so assertTrue fails if the icon
        // never loads.
        assertTrue("the icon is loaded from the url", Launcher.waitFor(() -> icon.getDrawable() != null));
        Launcher.tap(picker, "system");
        assertTrue(Launcher.waitFor(() -> game.reply(id) != null));
        // Tapping the system option answers status 1 in the reply's data.
        assertEquals(1, game.reply(id).getAsJsonObject("data").get("status").getAsInt());
    }
}

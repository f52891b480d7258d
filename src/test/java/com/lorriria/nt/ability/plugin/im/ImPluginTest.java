/*
 * Checks the call order the im/jg adapter enforces through the GameSide bridge. A sendInvitation
 * before init answers with status 0 and errorCode -111. An init with a non-numeric appID fails the
 * call as invoke_error. A valid init and login then connect. After login, an invitation to u2
 * returns a callID that the onCallUserStateChanged event repeats. Cancelling that call twice
 * succeeds once and then reports status 0.
 */
package com.lorriria.nt.ability.plugin.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.lorriria.nt.ability.plugin.permission.GameSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImPluginTest {

    @Test
    public void initLoginInviteAndCancel() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GameSide game = GameSide.join(host);

        // Sent before init, this failure still comes back inside data with a status, unlike the
        // bad init just after, which fails at the call level.
        JsonObject early = game.reply(game.call("im", "jg", "sendInvitation", "{\"inviteeUserID\":\"u2\"}")).getAsJsonObject("data");
        assertEquals(0, early.get("status").getAsInt());
        assertEquals(-111, early.get("errorCode").getAsInt());
        // appID "abc" is not a number, and this failure is reported as the reply's top-level code.
        assertEquals("invoke_error", game.reply(game.call("im", "jg", "init", "{\"appID\":\"abc\"}")).get("code").getAsString());

        assertEquals(1, game.reply(game.call("im", "jg", "init", "{\"appID\":\"12345\",\"appSign\":\"sign\"}")).getAsJsonObject("data").get("status").getAsInt());
        assertEquals(1, game.reply(game.call("im", "jg", "login", "{\"userID\":\"u1\",\"userName\":\"Ann\",\"token\":\"\"}")).getAsJsonObject("data").get("status").getAsInt());
        // Index 1 is used because the connected event after login is the second
        // onConnectionStateChanged event recorded; the first one is not checked.
        assertEquals("{\"connectionState\":\"CONNECTED\",\"connectionEvent\":\"SUCCESS\"}",
                game.events("onConnectionStateChanged").get(1).getAsJsonObject("data").toString());

        JsonObject sent = game.reply(game.call("im", "jg", "sendInvitation", "{\"inviteeUserID\":\"u2\",\"data\":\"video\"}")).getAsJsonObject("data");
        assertEquals(1, sent.get("status").getAsInt());
        String callID = sent.get("callID").getAsString();
        // Sending the invitation records a user-state event that names the new call and its
        // invitee.
        JsonObject state = game.events("onCallUserStateChanged").get(0).getAsJsonObject("data");
        assertEquals(callID, state.get("callID").getAsString());
        assertEquals("u2", state.getAsJsonArray("userList").get(0).getAsJsonObject().get("userID").getAsString());

        JsonObject cancelled = game.reply(game.call("im", "jg", "cancelInvitation",
                "{\"inviteeUserID\":\"u2\",\"callID\":\"" + callID + "\"}")).getAsJsonObject("data");
        assertEquals(1, cancelled.get("status").getAsInt());
        // Same callID again: the first cancel already ended the call, so this one reports status
        // 0.
        JsonObject unknown = game.reply(game.call("im", "jg", "cancelInvitation",
                "{\"inviteeUserID\":\"u2\",\"callID\":\"" + callID + "\"}")).getAsJsonObject("data");
        assertEquals(0, unknown.get("status").getAsInt());
    }
}

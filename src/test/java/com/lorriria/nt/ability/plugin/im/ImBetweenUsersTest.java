/*
 * Runs a call invitation between two users in one process and checks both sides see it. The game
 * side is booted through the Launcher bridge and logged in as ann via the im/jg adapter. A second
 * ZIM instance, created directly, logs in as bob and invites ann. The test waits for the game's
 * onCallInvitationReceived event, accepts through the bridge, and checks that bob's handler heard
 * ann's ACCEPTED state. The steps run in a fixed order: init, login, invite, event, accept.
 */
package com.lorriria.nt.ability.plugin.im;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import im.zego.zim.ZIM;
import im.zego.zim.callback.ZIMEventHandler;
import im.zego.zim.entity.ZIMAppConfig;
import im.zego.zim.entity.ZIMCallInviteConfig;
import im.zego.zim.entity.ZIMCallUserInfo;
import im.zego.zim.entity.ZIMCallUserStateChangeInfo;
import im.zego.zim.entity.ZIMUserInfo;

/** The game's user and another user of the same app, logged in in the same process. */
@RunWith(RobolectricTestRunner.class)
public class ImBetweenUsersTest {

    /**
     * Unwraps the bridge reply's data object, where the adapter puts its status field.
     */
    private static JsonObject data(JsonObject reply) {
        return reply.getAsJsonObject("data");
    }

    @Test
    public void invitationReachesTheGameAndItsAcceptReachesTheInviter() throws Exception {
        Launcher game = Launcher.boot();
        assertEquals(1, data(game.call("im", "jg", "init", "{\"appID\":\"12345\",\"appSign\":\"sign\"}")).get("status").getAsInt());
        assertEquals(1, data(game.call("im", "jg", "login", "{\"userID\":\"ann\",\"userName\":\"Ann\",\"token\":\"\"}")).get("status").getAsInt());

        ZIMAppConfig config = new ZIMAppConfig();
        // Bob's ZIM uses the same appID, 12345, that the game's init passed as a string, so both
        // users are in one app.
        config.appID = 12345;
        ZIM bob = ZIM.create(config, RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        // Each state change bob's side hears is recorded as "callID userID state", so later
        // assertions compare plain strings.
        bob.setEventHandler(new ZIMEventHandler() {
            @Override
            public void onCallUserStateChanged(ZIM zim, ZIMCallUserStateChangeInfo info, String callID) {
                for (ZIMCallUserInfo user : info.callUserList) {
                    heard.add(callID + " " + user.userID + " " + user.state);
                }
            }
        });
        ZIMUserInfo user = new ZIMUserInfo();
        user.userID = "bob";
        bob.login(user, "", error -> { });
        ZIMCallInviteConfig invite = new ZIMCallInviteConfig();
        invite.timeout = 30;
        invite.extendedData = "video";
        // A one-element array because a lambda can only write through an effectively final
        // reference; it keeps the call ID handed to the callback for the later matches.
        String[] sent = new String[1];
        bob.callInvite(Collections.singletonList("ann"), invite, (callID, info, error) -> sent[0] = callID);

        // The invitation reaches the game asynchronously after bob's invite, so reading the event
        // list without waiting could find it empty.
        Launcher.waitFor(() -> !game.events("onCallInvitationReceived").isEmpty());
        JsonObject received = game.events("onCallInvitationReceived").get(0).getAsJsonObject("data");
        assertEquals(sent[0], received.get("callID").getAsString());
        assertEquals("bob", received.get("inviterUserID").getAsString());
        // The invite's extendedData reaches the game as the event's data field.
        assertEquals("video", received.get("data").getAsString());

        assertEquals(1, data(game.call("im", "jg", "acceptInvitation", "{\"callID\":\"" + sent[0] + "\"}")).get("status").getAsInt());
        // subList from index 1 skips the first recorded state change, so only the later changes
        // are compared: exactly one, ann ACCEPTED on the same call.
        assertEquals(Collections.singletonList(sent[0] + " ann ACCEPTED"), heard.subList(1, heard.size()));
        // answered once: the call no longer waits for ann, and an unknown call fails
        assertEquals(0, data(game.call("im", "jg", "acceptInvitation", "{\"callID\":\"" + sent[0] + "\"}")).get("status").getAsInt());
        assertEquals(0, data(game.call("im", "jg", "rejectInvitation", "{\"callID\":\"no-such-call\"}")).get("status").getAsInt());
    }
}

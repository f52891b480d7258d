/*
 * Runs each login adapter through the Launcher bridge: first a successful sign-in, then, where
 * covered, a sign-in with that SDK's cancel flag set. login sends the call and settles. onlyReply
 * waits for the first reply, settles again and requires exactly one; onlyResult and onlyFailure
 * then check its ok field. The cancel flags are static and shared by the process, so tearDown
 * clears every one after each test. For huawei and m4399, a cancelled sign-in leaves the call
 * unanswered until the dialog's positive button is pressed.
 */
package com.lorriria.nt.ability.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gd.sdk.util.GDApiCallUtil;
import com.google.android.gms.games.GamesSignInClient;
import com.google.gson.JsonObject;
import com.gsc.pub.GSCPubCommon;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.lorriria.cocos.Launcher;
import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;
import com.taptap.sdk.login.TapTapLogin;
import com.vk.id.VKID;

import cn.m4399.operate.OperateCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Each login adapter through the launcher's bridge: the sign-in stand-in's user, then the user's cancel. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginTest {
    /**
     * Bridge call ID of the most recent login, read by the reply helpers.
     */
    private Launcher game;
    private Activity activity;
    private int lastCall;

    @Before
    public void setUp() throws Exception {
        // A fresh Launcher for each test; its activity is the one checked for started activities
        // and dialogs.
        game = Launcher.boot();
        activity = game.activity;
    }

    @After
    public void tearDown() {
        GSCPubCommon.cancelLoginForTests = false;
        OperateCenter.cancelLoginForTests = false;
        TapTapLogin.cancelLoginForTests = false;
        VKID.cancelLoginForTests = false;
        GamesSignInClient.cancelSignInForTests = false;
        AccountAuthService.cancelSilentSignInForTests = false;
    }

    private void login(String adapter, String data) {
        lastCall = game.send("login", adapter, "login", data);
        // Settling after the send lets posted work finish before the test inspects replies or
        // started activities.
        Launcher.settle();
    }

    private JsonObject onlyReply() {
        Launcher.waitFor(() -> !game.replies(lastCall).isEmpty());
        // Settling again after the first reply gives a second reply time to arrive, so the size
        // check catches an answer sent twice.
        Launcher.settle();
        List<JsonObject> replies = game.replies(lastCall);
        assertEquals(String.valueOf(replies), 1, replies.size());
        return replies.get(0);
    }

    private JsonObject onlyResult() {
        JsonObject reply = onlyReply();
        // The reply text is the assertion message, so a failure shows what came back.
        assertTrue(String.valueOf(reply), reply.get("ok").getAsBoolean());
        return reply.getAsJsonObject("data");
    }

    private String onlyFailure() {
        JsonObject reply = onlyReply();
        assertFalse(reply.get("ok").getAsBoolean());
        return reply.get("code").getAsString();
    }

    private void clickLoginInLatestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posts, including the new sign-in attempt.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bilibili() {
        String opt = "{\"merchantId\":\"1\",\"appId\":\"2\",\"serverId\":\"3\",\"appKey\":\"k\"}";
        login("bilibili", opt);
        assertTrue(onlyResult().getAsJsonObject("data").get("uid").getAsString().length() > 0);

        GSCPubCommon.cancelLoginForTests = true;
        login("bilibili", opt);
        assertEquals("6002", onlyFailure());
        // a cancelled sign-in restarts the game
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void chuxinThroughTheGdSdk() throws Exception {
        GDApiCallUtil.getInstance().isStartCall = false; // the GD SDK's start guard is process-wide
        login("chuxin", "{}");
        // play each screen the GD SDK opens (start, then sign-in) until the answer comes
        for (int i = 0; i < 5 && game.reply(lastCall) == null; i++) {
            // Each pass builds the next activity the SDK asked for, from the class name in its
            // intent; at most five passes run before onlyResult waits for the answer.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The user is nested under paramUser in the result's data.
        assertTrue(onlyResult().getAsJsonObject("data").getAsJsonObject("paramUser").get("userId").getAsString().startsWith("guest_"));
    }

    @Test
    public void gameCenter() {
        login("gamecenter", "{}");
        JsonObject result = onlyResult();
        // playerInfo must contain the playerId, so both are taken from the same player.
        assertTrue(result.get("serverAuthCode").getAsString().startsWith("4/"));
        assertTrue(result.get("playerInfo").getAsString().contains(result.get("playerId").getAsString()));

        GamesSignInClient.cancelSignInForTests = true;
        login("gamecenter", "{}");
        assertEquals("google_game_login_error", onlyFailure());
    }

    @Test
    public void huawei() {
        // the first sign-in on the device goes through the sign-in page, which answers the player
        login("huawei", "{}");
        // No reply yet: the answer comes only after the started sign-in page is launched.
        assertTrue(game.replies(lastCall).isEmpty());
        // Launching the started page is what produces the reply.
        game.launchStarted();
        JsonObject player = onlyResult().getAsJsonObject("data");
        assertEquals(1, player.get("isAuth").getAsInt());
        assertEquals(32, player.get("playerId").getAsString().length());

        // With silent sign-in cancelled, the adapter starts the sign-in page for a result with
        // request code 3000.
        AccountAuthService.cancelSilentSignInForTests = true;
        login("huawei", "{}");
        assertEquals(3000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // The page's result is delivered by hand as an onActivityResult event on the core emitter,
        // carrying a cancelled status; the adapter shows a dialog instead of replying.
        Intent page = new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", "{\"status\":{\"statusCode\":2012}}");
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT,
                new ActivityEvent.Data_onActivityResult(activity, 3000, Activity.RESULT_CANCELED, page));
        assertTrue(game.replies(lastCall).isEmpty());
        // the dialog's login button signs in again
        AccountAuthService.cancelSilentSignInForTests = false;
        clickLoginInLatestDialog();
        onlyResult();
    }

    @Test
    public void m4399() {
        login("m4399", "{}");
        assertTrue(onlyResult().getAsJsonObject("data").get("uid").getAsString().length() > 0);

        // A cancelled 4399 login leaves the call unanswered and shows a dialog; the flag is
        // cleared before the click so the retry succeeds.
        OperateCenter.cancelLoginForTests = true;
        login("m4399", "{}");
        assertTrue(game.replies(lastCall).isEmpty());
        OperateCenter.cancelLoginForTests = false;
        clickLoginInLatestDialog();
        onlyResult();
    }

    @Test
    public void taptap() {
        login("taptap", "{\"clientId\":\"tap-client\",\"clientKey\":\"tap-token\"}");
        assertTrue(onlyResult().getAsJsonObject("data").getAsJsonObject("accessToken").has("macKey"));

        TapTapLogin.cancelLoginForTests = true;
        login("taptap", "{\"clientId\":\"tap-client\"}");
        assertEquals("taptap_on_cancel", onlyFailure());
    }

    @Test
    public void vk() {
        PackageInfo vkApp = new PackageInfo();
        vkApp.packageName = "com.vkontakte.android";
        // The VK app package is installed before the login that is expected to succeed.
        shadowOf(activity.getPackageManager()).installPackage(vkApp);
        login("vk", "{}");
        assertTrue(onlyResult().getAsJsonObject("data").get("userId").getAsLong() > 0);

        VKID.cancelLoginForTests = true;
        login("vk", "{}");
        assertEquals("vk_login_error", onlyFailure());
    }
}

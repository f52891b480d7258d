/*
 * Exercises the chuxin adapters, backed by the GD SDK, through Launcher, and the app's declared
 * Firebase messaging service. GD start state is process-wide, so setUp clears GDSDKManager's
 * singleton and the start guard before booting. answer is the common wait: it keeps launching
 * whatever GD screens the app has started until the reply for an id arrives. That lets calls sent
 * with send be answered in any order.
 */
package com.lorriria.nt.ability.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.gd.gdlib.share.GDFCMTokenShare;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdStandInActivity;
import com.gd.sdk.activity.GdNotificationHandlerActivity;
import com.gd.sdk.util.GDApiCallUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;
import com.lorriria.modolibrary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chuxin (GD SDK) jobs through the launcher and the bridge, and the GD push service. */
@RunWith(RobolectricTestRunner.class)
public class GdSdkJobsTest {
    private Launcher game;

    @Before
    public void setUp() throws Exception {
        // the start state is process-wide: each test starts the GD SDK afresh
        Field instance = GDSDKManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clears the guard as well as the manager, so the boot runs a full start.
        GDApiCallUtil.getInstance().isStartCall = false;
        game = Launcher.boot();
    }

    @After
    public void tearDown() {
        // Resets the cancel switch so a cancelled share does not carry into later tests.
        GdFacebookShareActivity.cancelShareForTests = false;
    }

    /** Plays the GD screens the app starts until the reply to id comes. */
    private JsonObject answer(int id) {
        Launcher.waitFor(() -> {
            // Each poll first launches any screens started so far, since the reply may depend on
            // them.
            game.launchStarted();
            return game.reply(id) != null;
        });
        return game.reply(id);
    }

    @Test
    public void callsSentWhileTheStartIsPendingEachAnswer() {
        int login = game.send("login", "chuxin", "login", "{}");
        // Both calls are sent before either is answered, while the SDK start is still pending.
        int cs = game.send("basic", "chuxin", "openCs", "{}");
        // openCs is answered even though login was sent first and is awaited later.
        assertEquals(1, answer(cs).getAsJsonObject("data").get("status").getAsInt());
        // Without an account, the login answers a user id beginning with guest_.
        assertTrue(answer(login).getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("paramUser")
                .get("userId").getAsString().startsWith("guest_"));
    }

    @Test
    public void loginCarriesTheCheckedServer() {
        // The checkServer answer is awaited first, so the later login carries the server code s7.
        answer(game.send("login", "chuxin", "checkServer", "{\"serverCode\":\"s7\"}"));
        JsonObject login = answer(game.send("login", "chuxin", "login", "{}"));
        assertEquals("s7", login.getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("paramServer")
                .get("serverCode").getAsString());
    }

    @Test
    public void localInfoGivesThePricesOfTheStartAnswersItems() {
        JsonObject prices = answer(game.send("basic", "chuxin", "getLocalInfo", "{}")).getAsJsonObject("data").getAsJsonObject("data");
        List<String> items = new ArrayList<>();
        // The expected items come from the start answer; each is priced $0.99.
        for (JsonElement item : GdStandInActivity.startAnswer().getAsJsonArray("items")) {
            items.add(item.getAsString());
            assertEquals("$0.99", prices.get(item.getAsString()).getAsString());
        }
        // The equal sizes show the prices hold no item beyond the start answer's.
        assertEquals(items.size(), prices.size());
    }

    @Test
    public void storeReviewRunsTheReviewFlow() {
        assertEquals(1, answer(game.send("basic", "chuxin", "storeReview", "{}")).getAsJsonObject("data").get("status").getAsInt());
        // The review flow is seen only in the GDSDK log tag.
        assertTrue(ShadowLog.getLogsForTag("GDSDK").stream().anyMatch(log -> log.msg.startsWith("aunchReviewFlowTask")));
    }

    private JsonObject facebookShare() {
        // Keeps the current dialog so the wait can tell when the share chooser appears.
        Dialog before = ShadowDialog.getLatestDialog();
        int id = game.send("share", "chuxin", "share", "{\"type\":[{\"name\":\"facebook\"}],\"content\":\"https://example.com/g\"}");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        // Taps the view labelled facebook in the chooser.
        Launcher.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "facebook");
        return answer(id);
    }

    @Test
    public void facebookShareAnswersSharedOrTheCancel() {
        assertEquals(1, facebookShare().getAsJsonObject("data").get("status").getAsInt());
        GdFacebookShareActivity.cancelShareForTests = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GDApiCallUtil.REPEAT_WINDOW_MS)); // past the repeat guard
        // A cancelled share fails with code "-1".
        assertEquals("-1", facebookShare().get("code").getAsString());
    }

    @Test
    public void backEndPushShowsTheGdNotificationAndTheTokenReachesGdAndTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Finds the service the manifest declares for Firebase messaging events in this package;
        // exactly one must exist.
        List<ResolveInfo> declared = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(1, declared.size());
        FirebaseMessagingService service = Robolectric.buildService(Class.forName(declared.get(0).serviceInfo.name)
                .asSubclass(FirebaseMessagingService.class)).create().get();

        Bundle push = new Bundle();
        // A backend tag with a taskSn makes the service show a GD notification.
        push.putString("tag", "backend");
        push.putString("taskSn", "sn1");
        push.putString("body", "Your flowers are ready");
        service.onMessageReceived(new RemoteMessage(push));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification uses the GD icon.
        assertEquals(R.drawable.gd_ic_notification, shown.get(0).getSmallIcon().getResId());
        shown.get(0).contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GdNotificationHandlerActivity.class.getName(), tapped.getComponent().getClassName());
        // Tapping it opens GdNotificationHandlerActivity with the taskSn passed as the sn extra.
        assertEquals("sn1", tapped.getStringExtra("sn"));

        service.onNewToken("token-1");
        // The new token is stored where GDFCMTokenShare reads it.
        assertEquals("token-1", new GDFCMTokenShare(app).get());
        // The same token also reaches the game as an onNewToken event.
        Launcher.waitFor(() -> !game.events("onNewToken").isEmpty());
        assertEquals("token-1", game.events("onNewToken").get(0).get("data").getAsString());
    }
}

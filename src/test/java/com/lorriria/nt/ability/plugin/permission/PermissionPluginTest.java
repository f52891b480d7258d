/*
 * Drives the permission plugin end to end through GameSide: each test sends a JSON call over the
 * bridge as the game script would, then reads the reply by its id. Robolectric shadows decide what
 * is granted and whether a rationale should be shown. For requests, the test plays the system
 * itself by answering the last recorded request from the current grant state. Host forwards
 * onRequestPermissionsResult to Core.emitter, so a request's reply can only come after answer
 * runs. setUp builds a new Host and joins a new GameSide before every test, so no test sees
 * another's replies.
 */
package com.lorriria.nt.ability.plugin.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;
import com.lorriria.util.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The tests run under the bare Application class rather than an application class declared in the
 * manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionPluginTest {
    /** Forwards permission results to Core.emitter, as the game screen does. */
    public static class Host extends Activity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // requestInTheCurrentActivity shows that a request's reply is still null before this
            // emit runs and is present after it.
            Core.emitter.emit(ActivityEvent.Data_onRequestPermissionsResult.EVENT,
                    new ActivityEvent.Data_onRequestPermissionsResult(this, requestCode, permissions, grantResults));
        }
    }

    private Host host;
    private GameSide game;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the plugins are bound to
        // a resumed activity.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // join initialises PluginMgr and JsWrapper on this host, so each test's calls act on its
        // own activity.
        game = GameSide.join(host);
    }

    /** Answers the activity's last permission request as the system would, from what is granted. */
    private static void answer(Activity activity) {
        // This is the most recent requestPermissions call recorded on this activity, whichever
        // code made it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is the permission's grant state at answer time. With CAMERA granted and
            // RECORD_AUDIO not, the results are [GRANTED, DENIED].
            results[i] = activity.checkSelfPermission(request.requestedPermissions[i]);
        }
        // Calls the handler directly. On Host it emits the result to the plugin;
        // RequestPermissionActivity finishes after it, as requestInItsOwnActivity checks.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private JsonObject data(int id) {
        JsonObject reply = game.reply(id);
        // The whole reply is the failure message unless its code is "0". A missing reply throws a
        // NullPointerException here instead.
        assertEquals(reply.toString(), "0", reply.get("code").getAsString());
        return reply.getAsJsonObject("data");
    }

    @Test
    public void check() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA was granted just above, so the nested data is true.
        assertTrue(data(game.call("permission", "default", "check", "{\"permission\":\"android.permission.CAMERA\"}")).get("data").getAsBoolean());
        assertFalse(data(game.call("permission", "default", "check", "{\"permission\":\"android.permission.RECORD_AUDIO\"}")).get("data").getAsBoolean());
        // An empty permission name still gets a code "0" reply (data() asserts it), with false as
        // its value.
        assertFalse(data(game.call("permission", "default", "check", "{\"permission\":\"\"}")).get("data").getAsBoolean());
    }

    @Test
    public void shouldShowRequestRationale() {
        // The shadow package manager supplies the answer that shouldShowRequestRationale reports
        // for CAMERA.
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(data(game.call("permission", "default", "shouldShowRequestRationale", "{\"permission\":\"android.permission.CAMERA\"}")).get("data").getAsBoolean());
        assertFalse(data(game.call("permission", "default", "shouldShowRequestRationale", "{\"permission\":\"\"}")).get("data").getAsBoolean());
    }

    @Test
    public void requestInTheCurrentActivity() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        int id = game.call("permission", "default", "request", "{\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}");
        // No reply exists yet because the request is waiting on the system's answer.
        assertNull(game.reply(id));
        answer(host);
        JsonObject result = data(id).getAsJsonObject("data");
        // The reply echoes the request code, the permissions in the order sent, and one grant
        // result for each.
        assertEquals("{\"requestCode\":" + PermissionUtil.REQUEST_CODE + ",\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"],"
                + "\"grantResults\":[" + PackageManager.PERMISSION_GRANTED + "," + PackageManager.PERMISSION_DENIED + "]}", result.toString());

        // an empty permission cannot be asked for: the request comes back at once with nothing granted
        id = game.call("permission", "default", "request", "{\"permissions\":[\"\"]}");
        // No answer() call is made here, yet the reply is already present.
        assertEquals("{\"requestCode\":" + PermissionUtil.REQUEST_CODE + ",\"permissions\":[],\"grantResults\":[]}", data(id).getAsJsonObject("data").toString());
    }

    @Test
    public void requestInItsOwnActivity() {
        // With useNewActivity the plugin starts RequestPermissionActivity instead of asking from
        // the host.
        int id = game.call("permission", "default", "request", "{\"permissions\":[\"android.permission.CAMERA\"],\"useNewActivity\":true}");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so the test builds the recorded intent into
        // a running activity itself.
        RequestPermissionActivity asking = Robolectric.buildActivity(RequestPermissionActivity.class, started).setup().get();
        // Nothing was granted in this test, so CAMERA is answered as denied.
        answer(asking);
        assertTrue(asking.isFinishing());
        assertEquals("[" + PackageManager.PERMISSION_DENIED + "]", data(id).getAsJsonObject("data").get("grantResults").toString());

        // with an empty permission the activity still answers and goes away
        id = game.call("permission", "default", "request", "{\"permissions\":[\"\"],\"useNewActivity\":true}");
        // No answer() is needed: building the activity with the empty permission is enough for it
        // to reply and finish.
        asking = Robolectric.buildActivity(RequestPermissionActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(asking.isFinishing());
        assertEquals("[]", data(id).getAsJsonObject("data").get("permissions").toString());
    }

    @Test
    public void openPermissionSettings() {
        // Status 1 goes with the given settings action, and the started intent carries the app's
        // package as an extra.
        JsonObject result = data(game.call("permission", "default", "openPermissionSettings", "{\"permissionAction\":\"" + Settings.ACTION_APP_NOTIFICATION_SETTINGS + "\"}"));
        assertEquals(1, result.get("status").getAsInt());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(host.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // no action: the app's details screen instead
        result = data(game.call("permission", "default", "openPermissionSettings", "{}"));
        // Without permissionAction the status is 0, and the app details screen is opened with a
        // package: data URI.
        assertEquals(0, result.get("status").getAsInt());
        started = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + host.getPackageName(), started.getDataString());
    }

    @Test
    public void notificationPermissionRequestThroughTheGdSdk() throws Exception {
        try { // the GD SDK's start guard is process-wide
            // Reflection lets the test compile and run when the GD SDK class is absent; in that
            // case the reset is skipped.
            Object calls = Class.forName("com.gd.sdk.util.GDApiCallUtil").getMethod("getInstance").invoke(null);
            calls.getClass().getField("isStartCall").setBoolean(calls, false);
        } catch (ClassNotFoundException ignored) {
        }
        // Notifications are granted up front, so the SDK's request can end with a positive answer.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        int id = game.call("permission", "chuxin", "notificationPermissionRequest", "{}");
        // play each screen the GD SDK opens until the answer comes
        for (int i = 0; i < 5 && game.reply(id) == null; i++) {
            // Idling runs work posted to the main thread, which may start the next GD screen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null) {
                // The recorded intent is built into its activity class so that screen's lifecycle
                // runs and it can move the flow on.
                Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            }
        }
        // A final idle delivers a reply that was posted to the main thread after the last screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(game.reply(id));
        // With POST_NOTIFICATIONS granted, the nested data is 1.
        assertEquals(1, data(id).get("data").getAsInt());
    }
}

/*
 * Calls the basic/default device apis through GameBridge on a fresh activity. Each reply is
 * compared with what the Robolectric shadows record: the vibrator's duration, battery from a
 * sticky broadcast, the clipboard, orientation and window flags, location providers, the
 * notification switch and fonts.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.view.WindowManager;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** basic/default device apis, called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BasicDeviceApisTest {
    private Activity activity;
    private GameBridge game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = GameBridge.open(activity);
    }

    @Test
    public void exitAppAnswersBeforeClosing() {
        assertEquals(1, game.status("exitApp", "{}"));
        assertFalse(activity.isFinishing()); // the close waits 500 ms, after the answer
    }

    @Test
    public void vibrateForTheGivenTimeOr100Ms() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The ms option sets the vibration length; without it 100 ms is used.
        assertEquals(1, game.status("vibrate", "{\"ms\":40}"));
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, game.status("vibrate", "{}"));
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void batteryPercentAndCharging() {
        // A sticky ACTION_BATTERY_CHANGED broadcast supplies the battery state: level 30 over
        // scale 200 gives 30 * 100 / 200 = 15 percent, and the charging status gives charging
        // true.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        JsonObject data = game.data("getBatteryInfo", "{}");
        assertEquals(15, data.get("percent").getAsInt());
        assertTrue(data.get("charging").getAsBoolean());
    }

    @Test
    public void clipboardKeepsDataOverContent() {
        // content alone sets the clipboard, but when content and data are both given, data is what
        // getClipboardData returns.
        assertEquals(1, game.status("setClipboardData", "{\"content\":\"hello\"}"));
        assertEquals("hello", game.data("getClipboardData", "{}").get("data").getAsString());
        game.call("setClipboardData", "{\"content\":\"a\",\"data\":\"b\"}");
        assertEquals("b", game.data("getClipboardData", "{}").get("data").getAsString());
    }

    @Test
    public void orientationAndKeepScreenOn() {
        // Orientation values 1 and 7 both leave the activity at SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, game.status("setRequestedOrientation", "{\"orientation\":1}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, game.status("setRequestedOrientation", "{\"orientation\":7}"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with FLAG_KEEP_SCREEN_ON isolates that bit: on true sets it and on false clears
        // it.
        assertEquals(1, game.status("setKeepScreenOn", "{\"on\":true}"));
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        assertEquals(1, game.status("setKeepScreenOn", "{\"on\":false}"));
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }

    @Test
    public void locationProviderAndNotificationSwitches() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on and network off, type gps answers 1 and type net answers 0.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertEquals(1, game.status("queryLocation", "{\"type\":\"gps\"}"));
        assertEquals(0, game.status("queryLocation", "{\"type\":\"net\"}"));

        // Notifications are on until the shadow turns them off, so queryNotice moves from 1 to 0.
        assertEquals(1, game.status("queryNotice", "{}"));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(0, game.status("queryNotice", "{}"));
    }

    @Test
    public void fontPresentOrAbsent() {
        // A fontFamily that queryFont can find answers 1, and an absent one answers 0.
        assertEquals(1, game.status("queryFont", "{\"fontFamily\":\"TestFont.ttf\"}"));
        assertEquals(0, game.status("queryFont", "{\"fontFamily\":\"Missing.ttf\"}"));
    }
}

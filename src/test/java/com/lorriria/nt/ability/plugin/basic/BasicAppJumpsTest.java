/*
 * Calls the basic/default apis that open other apps, stores and settings through GameBridge on a
 * fresh activity. Each outcome is read from the intents the ShadowActivity records as started.
 * installViewer puts a package in the shadow package manager with an activity that accepts
 * ACTION_VIEW links of one scheme. A test can therefore move an api from status 0 to 1 by
 * installing the handler partway through.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

/** basic/default apis that open other apps, stores and settings, called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BasicAppJumpsTest {
    private Activity activity;
    private ShadowActivity shadowActivity;
    private ShadowPackageManager pm;
    private GameBridge game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowActivity = shadowOf(activity);
        pm = shadowOf(activity.getPackageManager());
        game = GameBridge.open(activity);
    }

    /** An installed app whose activity takes ACTION_VIEW links of the scheme. */
    private void installViewer(String pkg, String scheme) {
        // The package, then its activity, then the filter are added; the filter needs
        // CATEGORY_DEFAULT because implicit activity intents only resolve to filters that declare
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        pm.installPackage(info);
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void jumpToAppStoreOnlyWhenTheStoreCanOpenIt() throws Exception {
        installViewer("com.example.store", "market");
        // This succeeds only when packageName names an installed app that takes the market link,
        // and the started intent carries the url unchanged.
        assertEquals(1, game.status("jumpToAppStore", "{\"url\":\"market://details?id=a.b\",\"packageName\":\"com.example.store\"}"));
        assertEquals("market://details?id=a.b", shadowActivity.getNextStartedActivity().getDataString());
        // An absent store package answers 0 and starts nothing.
        assertEquals(0, game.status("jumpToAppStore", "{\"url\":\"market://details?id=a.b\",\"packageName\":\"com.absent.store\"}"));
        assertNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void queryAppInstalledAndJumpToApp() {
        String self = activity.getPackageName();
        // The test's own package is installed, so it answers 1, while an empty name answers 0.
        assertEquals(1, game.status("queryAppInstalled", "{\"packageName\":\"" + self + "\"}"));
        assertEquals(0, game.status("queryAppInstalled", "{\"packageName\":\"\"}"));

        assertEquals(1, game.status("jumpToApp", "{\"packageName\":\"" + self + "\"}"));
        // The started intent targets the named package; an absent package answers 0.
        assertEquals(self, shadowActivity.getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, game.status("jumpToApp", "{\"packageName\":\"com.absent.app\"}"));
    }

    @Test
    public void locationAndSystemSettingsOpen() {
        // Both apis take empty options and start the matching system settings action.
        assertEquals(1, game.status("jumpLocation", "{}"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowActivity.getNextStartedActivity().getAction());
        assertEquals(1, game.status("openSystemSettings", "{}"));
        assertEquals(Settings.ACTION_SETTINGS, shadowActivity.getNextStartedActivity().getAction());
    }

    @Test
    public void joinQQGroupNeedsAKeyAndTheApp() {
        // An empty key is refused with status 0 and the msg "key is empty".
        JsonObject noKey = game.data("joinQQGroup", "{\"key\":\"\"}");
        assertEquals(0, noKey.get("status").getAsInt());
        assertEquals("key is empty", noKey.get("msg").getAsString());
        assertEquals(0, game.status("joinQQGroup", "{\"key\":\"k1\"}")); // no app takes the link yet

        // Once a package takes mqqopensdkapi links, the same key answers 1, and the started link
        // ends with the key as a percent-encoded parameter.
        installViewer("com.example.qq", "mqqopensdkapi");
        assertEquals(1, game.status("joinQQGroup", "{\"key\":\"k1\"}"));
        assertTrue(shadowActivity.getNextStartedActivity().getDataString().endsWith("%26k%3Dk1"));
    }

    @Test
    public void restartAppRelaunchesWithTheGameId() {
        // The relaunch carries the gameId extra, clears the task, and leaves the current activity
        // finishing.
        JsonObject data = game.data("restartApp", "{\"gameId\":\"g7\"}");
        assertEquals(1, data.get("status").getAsInt());
        Intent relaunch = shadowActivity.getNextStartedActivity();
        assertEquals("g7", relaunch.getStringExtra("gameId"));
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());

        // Without gameId the relaunch still happens, but with no extra.
        assertEquals(1, game.status("restartApp", "{}"));
        assertNull(shadowActivity.getNextStartedActivity().getStringExtra("gameId"));
    }

    @Test
    public void storeReviewAndTapTapReview() {
        // storeReview answers 1 with nothing installed for it.
        assertEquals(1, game.status("storeReview", "{}"));

        // Without a com.taptap package the call fails with code 10001 and msg "taptap
        // uninstalled"; after that package is installed it answers 1.
        JsonObject absent = game.call("openReviewInTaptap", "{}");
        assertEquals("10001", absent.get("code").getAsString());
        assertEquals("taptap uninstalled", absent.get("msg").getAsString());
        PackageInfo taptap = new PackageInfo();
        taptap.packageName = "com.taptap";
        pm.installPackage(taptap);
        assertEquals(1, game.status("openReviewInTaptap", "{}"));
    }
}

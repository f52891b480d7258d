/*
 * Runs basic/default apis from the game side on a booted Launcher, with files served from
 * examples/game-server. The tests cover saved config across a simulated process restart, a
 * download into a chosen folder, update prompts and APK downloads, and the UpdateDialog flow
 * started from init data. They also cover the date picker, the rate prompt and the scanner. setUp
 * boots a Launcher, each test sends a call with send, taps dialogs through shadows or
 * Launcher.tap, and then reads the reply with data.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;
import com.lorriria.view.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** basic's dialogs, downloads, scanner and config store, called from the game on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BasicOnLauncherTest {
    /**
     * This file is served at /files/egret_game_v1.zip, and the download tests compare the saved
     * file's length with it.
     */
    private static final File SERVED = new File("examples/game-server/egret_game_v1.zip");
    private Launcher game;

    @Before
    public void setUp() throws Exception {
        game = Launcher.boot();
    }

    /**
     * Waits for the reply to id and returns its data object; if no reply arrives, the test fails
     * with a message naming the id.
     */
    private JsonObject data(int id) {
        assertTrue("no reply to " + id, Launcher.waitFor(() -> game.reply(id) != null));
        return game.reply(id).getAsJsonObject("data");
    }

    /**
     * The main looper is idled first so posted activity starts run, then the application's next
     * started intent is taken.
     */
    private static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void savedConfigIsStillThereAfterARestart() throws Exception {
        assertEquals(1, data(game.send("basic", "default", "saveCfg", "{\"type\":\"sound\",\"key\":\"volume\",\"data\":0.5}")).get("status").getAsInt());
        // Destroying the launcher and rerunning the application's onCreate make a new process, so
        // the saved config must be read back from storage.
        game.controller.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onCreate(); // the app's process starts again
        game = Launcher.boot();
        // Only sound was saved, so it is the sole type, and its volume reads back as exactly 0.5.
        assertEquals("[\"sound\"]", data(game.send("basic", "default", "getAllCfgTypes", "{}")).get("types").toString());
        assertEquals(0.5, data(game.send("basic", "default", "getCfg", "{\"type\":\"sound\"}"))
                .getAsJsonObject("data").get("volume").getAsDouble(), 0);
    }

    @Test
    public void loadingPageDownloadsTheFileToTheFolder() {
        File dir = new File(game.activity.getFilesDir(), "pages");
        // saveDir is an absolute folder under the app's files, and l.png saved there must match
        // the length of the served loading.png.
        int id = game.send("basic", "default", "loadingPage", "{\"url\":\"" + game.server.baseUrl()
                + "/files/loading.png\",\"saveName\":\"l.png\",\"saveDir\":\"" + dir + "\"}");
        assertEquals(1, data(id).get("status").getAsInt());
        assertEquals(new File("examples/game-server/loading.png").length(), new File(dir, "l.png").length());
    }

    @Test
    public void updateAppDownloadsAfterTheTapAndAnswersZeroWhenDeclined() {
        int id = game.send("basic", "default", "updateApp", "{\"isForceUpdate\":true,\"apkUrl\":\"" + game.server.baseUrl()
                + "/files/egret_game_v1.zip\",\"versionNum\":\"7\",\"versionInfo\":\"Faster boot\"}");
        assertTrue(Launcher.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The positive tap starts the download, and status 1 comes once it ends; the file is named
        // package name plus versionNum, here ending in 7.apk, in the external Downloads folder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, data(id).get("status").getAsInt());
        File apk = new File(game.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), game.activity.getPackageName() + "7.apk");
        assertEquals(SERVED.length(), apk.length());

        // The first dialog is kept so the wait below can spot the new one by identity.
        AlertDialog offered = ShadowAlertDialog.getLatestAlertDialog();
        int later = game.send("basic", "default", "updateApp", "{\"isForceUpdate\":false,\"apkUrl\":\"" + game.server.baseUrl()
                + "/files/egret_game_v1.zip\",\"versionNum\":\"8\",\"versionInfo\":\"Faster boot\"}");
        assertTrue(Launcher.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offered));
        // Declining the optional update answers status 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, data(later).get("status").getAsInt());
    }

    @Test
    public void syncPackInitDataOffersTheNewVersionAndInstallsIt() {
        // officialConfig under gfsdkConfig carries versionNum 1.0.2 and apkUrl; the call answers 1
        // and leaves an UpdateDialog showing.
        int id = game.send("basic", "default", "syncPackInitData", "{\"data\":{\"gfsdkConfig\":{\"officialConfig\":{\"language\":\"ncn\","
                + "\"versionNum\":\"1.0.2\",\"apkUrl\":\"" + game.server.baseUrl() + "/files/egret_game_v1.zip\"}}}}");
        assertEquals(1, data(id).get("status").getAsInt());
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        Launcher.tap(dialog.getWindow().getDecorView(), "Update");
        assertTrue(Launcher.waitFor(() -> dialog.getCurrentState() == UpdateDialog.DialogState.DOWNLOAD_COMPLETE));
        // After the download completes, the main looper advances one second so that a delayed
        // install start can run before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent install = nextStarted();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(SERVED.length(), new File(dialog.getApkFilePath()).length());
    }

    @Test
    public void datePickerAnswersConfirmAndBackAsCancel() {
        // Both calls share these options, and the reply echoes defaultDate when no other date is
        // picked.
        String opt = "{\"minDate\":\"2000-01-01\",\"maxDate\":\"2030-12-31\",\"defaultDate\":\"2024-05-06\",\"confirmText\":\"OK\",\"cancelable\":true}";
        int confirmed = game.send("basic", "default", "showMoDatePickerView", opt);
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog first = ShadowDialog.getLatestDialog();
        Launcher.tap(first.getWindow().getDecorView(), "OK");
        // Confirm answers type 1 with the default date.
        assertEquals("{\"type\":1,\"date\":\"2024-05-06\"}", data(confirmed).toString());

        int backed = game.send("basic", "default", "showMoDatePickerView", opt);
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        // Back on the cancelable picker answers type 0 with the same date.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertEquals("{\"type\":0,\"date\":\"2024-05-06\"}", data(backed).toString());
    }

    @Test
    public void rateNowOpensTheWebPageWhenNoStoreTakesIt() {
        String web = game.server.baseUrl() + "/files/page.html";
        // With an absent market package the call answers 1 and shows a dialog whose positive
        // button opens webUrl.
        assertEquals(1, data(game.send("basic", "default", "rateNow", "{\"marketPackageName\":\"com.absent.store\",\"packageName\":\"a.b\",\"webUrl\":\"" + web + "\"}")).get("status").getAsInt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(web, nextStarted().getDataString());
    }

    @Test
    public void scanCodeAnswersWithTheScannersResult() {
        int id = game.send("basic", "default", "scanCode", "{\"onlyFromCamera\":true,\"types\":[\"QR_CODE\"]}");
        // scanCode starts the scanner for a result and passes the requested type as SCAN_FORMATS.
        Launcher.waitFor(() -> shadowOf(game.activity).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(game.activity).getNextStartedActivityForResult().intent;
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        // Feeding back SCAN_RESULT and its format answers status 1 with the result, the format, an
        // empty path and a base64 field.
        shadowOf(game.activity).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "gift:42").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("{\"status\":1,\"result\":\"gift:42\",\"format\":\"QR_CODE\",\"path\":\"\",\"base64\":\"Z2lmdDo0Mg==\"}", data(id).toString());
    }
}

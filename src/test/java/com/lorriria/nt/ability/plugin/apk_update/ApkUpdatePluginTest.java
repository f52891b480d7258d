/*
 * Runs the apk_update plugin through GameSide, joined to a plain activity inside a bare
 * Application. The download test serves a file from a local HttpServer and checks the progress,
 * finish and failure events. The install test checks the FileProvider intent handed to the
 * installer. The purity test changes a secure setting and reads the reported mode. setUp builds
 * host and game before each test, and tearDown stops the HTTP server when a test started one.
 */
package com.lorriria.nt.ability.plugin.apk_update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.lorriria.nt.ability.plugin.permission.GameSide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApkUpdatePluginTest {
    private Activity host;
    private GameSide game;
    /**
     * Set only by tests that serve files and null otherwise, which is why tearDown checks it.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        game = GameSide.join(host);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void downloadReportsProgressAndTheFile() throws Exception {
        // 300,000 bytes from a fixed seed make a body large enough to report progress before it
        // finishes, and fixed enough to compare byte for byte.
        byte[] apk = new byte[300_000];
        new Random(5).nextBytes(apk);
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/game-2.apk");
            // Only /game-2.apk is served, with its length; any other path gets 404 with length -1,
            // which sends no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(apk);
                }
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // Results arrive as apkDownloadEvent events, not in the call's reply, so the test waits
        // for the finished event.
        game.call("apk_update", "default", "download", "{\"url\":\"" + base + "/game-2.apk\",\"timeout\":5}");
        JsonObject done = game.awaitEvent("apkDownloadEvent", "apkDownloadFinished");
        assertNotNull(done);
        // The saved file keeps the last segment of the URL as its name.
        File file = new File(done.getAsJsonObject("data").get("path").getAsString());
        assertEquals("game-2.apk", file.getName());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        List<JsonObject> events = game.events("apkDownloadEvent");
        int last = -1;
        // Every event except the last is apkDownloading with a strictly rising percent, and the
        // last one is the finish.
        for (JsonObject event : events.subList(0, events.size() - 1)) {
            JsonObject data = event.getAsJsonObject("data");
            assertEquals("apkDownloading", data.get("type").getAsString());
            assertTrue(data.get("percent").getAsInt() > last);
            last = data.get("percent").getAsInt();
        }
        assertTrue(last > 0);

        game.call("apk_update", "default", "download", "{\"url\":\"" + base + "/missing.apk\"}");
        JsonObject failed = game.awaitEvent("apkDownloadEvent", "apkDownloadFailed");
        assertNotNull(failed);
        // A 404 becomes a failed event with status 0 and msg "HTTP 404".
        assertEquals(0, failed.getAsJsonObject("data").get("status").getAsInt());
        assertEquals("HTTP 404", failed.getAsJsonObject("data").get("msg").getAsString());
    }

    @Test
    public void installOpensTheInstallerThroughTheFileProvider() throws Exception {
        // The file is written under the app's external Downloads folder, which the apkProvider
        // authority shares.
        File apk = new File(host.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game-2.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        game.call("apk_update", "default", "install", "{\"path\":\"" + apk.getAbsolutePath() + "\"}");
        Intent installer = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer receives a content URI from the package's apkProvider authority, not a
        // file path, with read permission granted on it.
        assertEquals("content", installer.getData().getScheme());
        assertEquals(host.getPackageName() + ".apkProvider", installer.getData().getAuthority());
        assertTrue(installer.getData().getPath().endsWith("/Download/game-2.apk"));
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("apkInstallStart", game.events("apkInstallEvent").get(0).getAsJsonObject("data").get("type").getAsString());

        // a file the provider does not share cannot be handed to the installer
        int id = game.call("apk_update", "default", "install", "{\"path\":\"/nowhere/game-2.apk\"}");
        assertEquals("invoke_error", game.reply(id).get("code").getAsString());
    }

    @Test
    public void checkPurityMode() {
        // With this manufacturer set, pure_enhanced_mode_state 0 answers mode Purity and 1 answers
        // an empty mode.
        ShadowBuild.setManufacturer("HUAWEI");
        Settings.Secure.putInt(host.getContentResolver(), "pure_enhanced_mode_state", 0);
        int id = game.call("apk_update", "default", "checkPurityMode", "{}");
        assertEquals("Purity", game.reply(id).getAsJsonObject("data").get("mode").getAsString());

        Settings.Secure.putInt(host.getContentResolver(), "pure_enhanced_mode_state", 1);
        id = game.call("apk_update", "default", "checkPurityMode", "{}");
        assertEquals("", game.reply(id).getAsJsonObject("data").get("mode").getAsString());
    }
}

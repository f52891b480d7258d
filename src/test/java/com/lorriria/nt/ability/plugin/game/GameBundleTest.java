/*
 * Runs the game plugin's bundle, game zip and cache APIs through PluginMgr against one server.
 * That server serves the example bundle zip under two names, plus the egret game zip. Each call
 * goes through run(), which waits for the Answer callback, so results are read only after the call
 * finishes. State passes between calls through settings such as key_bundle_file and key_bundle_zip
 * and through folders under the activity's files dir. RnCodePush and the cache APIs then read that
 * state.
 */
package com.lorriria.nt.ability.plugin.game;

import static com.lorriria.nt.ability.plugin.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.util.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import example.gamesdk.GameSdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameBundleTest {
    private Activity activity;
    private GameSdkServer server;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestSupport.reset(activity);
        // Both names serve the same zip file, so the two updates differ only by their names.
        server = GameTestSupport.server("rn_bundle_a.zip", "rn_bundle_b.zip");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Options for each call: one CDN rooted at /files, the zip path under it, two tries and a 5000
     * ms connect timeout.
     */
    private JsonObject opt(String path) {
        JsonArray cdnList = new JsonArray();
        cdnList.add(server.baseUrl() + "/files");
        JsonObject opt = new JsonObject();
        opt.add("cdnList", cdnList);
        opt.addProperty("path", path);
        opt.addProperty("tryCount", 2);
        opt.addProperty("connectTimeout", 5000);
        return opt;
    }

    /**
     * The caller chooses the result type, hence the this.<T>run form at typed call sites. The
     * Answer holds msg and data once done is set.
     */
    private <T> GameTestSupport.Answer<T> run(String api, JsonObject opt) throws InterruptedException {
        GameTestSupport.Answer<T> answer = new GameTestSupport.Answer<>();
        PluginMgr.getInstance().run(activity, "game", "default", api, opt, answer);
        await(() -> answer.done);
        return answer;
    }

    @Test
    public void updateBundleSwapsAtOnceAndKeepsANewBundleOfTheSameName() throws Exception {
        JsonObject opt = opt("/rn_bundle_a.zip");
        // immediate mode applies the bundle at once, so key_bundle_file is set right after the
        // call.
        opt.addProperty("updateMode", "immediate");
        GameTestSupport.Answer<Plugin_game.Result_updateBundle> first = run("updateBundle", opt);
        assertNull(first.msg);
        assertEquals(1, (int) first.data.status);
        String bundle = SPUtil.getInstance(activity).getString("key_bundle_file");
        assertEquals(new File(activity.getFilesDir(), "bundle_file/index.android.bundle").getAbsolutePath(), bundle);
        // RnCodePush reports the same path, which is the one the next start loads.
        assertEquals(bundle, RnCodePush.getInstance().getJSBundleFile(activity));

        // the next version's zip holds a bundle of the same name
        opt.addProperty("path", "/rn_bundle_b.zip");
        // B unpacks to the same bundle path, and that file must still exist afterwards.
        assertEquals(1, (int) this.<Plugin_game.Result_updateBundle>run("updateBundle", opt).data.status);
        assertTrue(new File(bundle).isFile());
        assertEquals(bundle, RnCodePush.getInstance().getJSBundleFile(activity));
        // Sending B again gives status 0: an update already applied is not done twice.
        assertEquals(0, (int) this.<Plugin_game.Result_updateBundle>run("updateBundle", opt).data.status);
    }

    @Test
    public void anImmediateUpdateOverridesAPendingDeferredOne() throws Exception {
        // Without updateMode the first update is left pending, yet still reports status 1.
        assertEquals(1, (int) this.<Plugin_game.Result_updateBundle>run("updateBundle", opt("/rn_bundle_a.zip")).data.status);
        JsonObject now = opt("/rn_bundle_b.zip");
        now.addProperty("updateMode", "immediate");
        assertEquals(1, (int) this.<Plugin_game.Result_updateBundle>run("updateBundle", now).data.status);
        File b = new File(activity.getFilesDir(), "bundle_zip/rn_bundle_b.zip");

        // the next start keeps B, the newer bundle, instead of applying the older pending A
        RnCodePush.getInstance().getJSBundleFile(activity);
        // key_bundle_zip points at B's zip in bundle_zip, and that file is still present.
        assertEquals(b.getAbsolutePath(), SPUtil.getInstance(activity).getString("key_bundle_zip"));
        assertTrue(b.isFile());
    }

    @Test
    public void updateGameZipUnzipsIntoTheGameFolder() throws Exception {
        JsonObject opt = opt("/egret_game_v1.zip");
        // gameUrl supplies the host and path under which the files are laid out inside
        // egretGamePre.
        opt.addProperty("gameUrl", server.baseUrl() + "/game/index.html");
        GameTestSupport.Answer<Plugin_game.Result_updateGameZip> answer = run("updateGameZip", opt);
        assertNull(answer.msg);
        assertEquals(1, (int) answer.data.status);
        File root = new File(activity.getFilesDir(), "egretGamePre");
        assertEquals("file://" + root.getPath() + "/", answer.data.path);
        // The port is the text after the last colon of the base URL; it forms part of the folder
        // the files are unpacked into.
        String port = server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1);
        assertTrue(new File(root, "http/127.0.0.1#0A" + port + "/game/index.html").isFile());
        // Updating with the same zip again gives status 0.
        assertEquals(0, (int) this.<Plugin_game.Result_updateGameZip>run("updateGameZip", opt).data.status);

        GameTestSupport.Answer<Plugin_game.Result_getCacheSize> size = run("getCacheSize", new JsonObject());
        // getCacheSize returns a formatted string in which "0.00B" means empty, so after
        // clearCache the game folder is gone or empty.
        assertFalse(size.data.size.equals("0.00B"));
        run("clearCache", new JsonObject());
        assertEquals("0.00B", this.<Plugin_game.Result_getCacheSize>run("getCacheSize", new JsonObject()).data.size);
        assertFalse(root.exists() && root.list().length > 0);
    }

    @Test
    public void aCorruptBundleIsDeletedByTheHealthCheck() throws Exception {
        File bundle = new File(activity.getFilesDir(), "bundle_file/index.android.bundle");
        bundle.getParentFile().mkdirs();
        // A 2048-byte file whose first two bytes are P and K, with zeros after, is recorded as the
        // current bundle.
        byte[] corrupt = new byte[2048];
        corrupt[0] = 'P';
        corrupt[1] = 'K';
        Files.write(bundle.toPath(), corrupt);
        SPUtil.getInstance(activity).putString("key_bundle_file", bundle.getAbsolutePath());

        // The forced check returns false, deletes the file and clears key_bundle_file to an empty
        // string.
        assertFalse(BundleHealthChecker.forceCheckBundleHealth(activity));
        assertFalse(bundle.exists());
        assertEquals("", SPUtil.getInstance(activity).getString("key_bundle_file"));
    }
}

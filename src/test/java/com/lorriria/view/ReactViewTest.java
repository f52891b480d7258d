package com.lorriria.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.lorriria.nt.ability.plugin.game.GameTestSupport;
import com.lorriria.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ReactViewTest {
    /** An RN host screen: it handles the back press that JS leaves. */
    public static class RnHostActivity extends Activity implements DefaultHardwareBackBtnHandler {
        @Override
        public void invokeDefaultOnBackPressed() {
        }
    }

    private Activity activity;
    private ReactView reactView;
    private File bundleFile;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(RnHostActivity.class).setup().get();
        GameTestSupport.reset(activity);
        reactView = new ReactView(activity, new Bundle());
        activity.setContentView(reactView);
        bundleFile = new File(activity.getFilesDir(), "bundle_file/index.android.bundle");
        bundleFile.getParentFile().mkdirs();
    }

    private ReactRootView started() {
        return reactView.getChildCount() == 0 ? null : (ReactRootView) reactView.getChildAt(0);
    }

    @Test
    public void startsTheBundleThatRnCodePushPicks() throws Exception {
        try (ZipFile zip = new ZipFile(new File(GameTestSupport.EXAMPLES, "rn_bundle_v1.zip"));
             InputStream in = zip.getInputStream(zip.getEntry("index.android.bundle"))) {
            Files.write(bundleFile.toPath(), in.readAllBytes());
        }
        SPUtil.getInstance(activity).putString("key_bundle_file", bundleFile.getAbsolutePath());

        reactView.addReactView(null, "{\"status\":\"success\"}", "https://api.game-sdk.example", "S0");

        ReactRootView root = started();
        assertEquals("moac_rn", root.getJSModuleName());
        assertEquals(bundleFile.getAbsolutePath(), root.getReactInstanceManager().getJSBundleFile());
        assertEquals("{\"status\":\"success\"}", root.getAppProperties().getString("res"));
        assertTrue(root.getReactInstanceManager().isResumed());
    }

    @Test
    public void aLargeBundleWhoseFirst2048BytesEndInACallStarts() throws Exception {
        StringBuilder js = new StringBuilder("__d(function(global, require, module) {\n");
        while (js.length() < 2048 - "var f = function(".length()) {
            js.append(' ');
        }
        js.append("var f = function(").append("a) { return a; };\n});\n");
        for (int i = 0; i < 100; i++) {
            js.append("__d(function(global, require, module) { module.exports = ").append(i).append("; });\n");
        }
        Files.write(bundleFile.toPath(), js.toString().getBytes());
        SPUtil.getInstance(activity).putString("key_bundle_file", bundleFile.getAbsolutePath());

        reactView.addReactView(null, "{}", "", "S0");

        assertEquals(bundleFile.getAbsolutePath(), started().getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void aCorruptBundleIsRetriedThenClearedAndTheBuiltInOneStarts() throws Exception {
        Files.write(bundleFile.toPath(), "PK\u0003\u0004 not a script".getBytes());
        SPUtil.getInstance(activity).putString("key_bundle_file", bundleFile.getAbsolutePath());

        reactView.addReactView(null, "{}", "", "S0");
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(bundleFile.exists());
        assertNull(started().getReactInstanceManager().getJSBundleFile());
    }
}

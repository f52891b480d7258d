package com.lorriria.nt.ability.plugin.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorriria.cocos.Launcher;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.util.SPUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import example.gamesdk.GameSdkServer;

/** Shared steps of the game tests: the example files, the game-server stand-in, waiting. */
public final class GameTestSupport {
    public static final File EXAMPLES = new File("examples/game-server");

    private GameTestSupport() {
    }

    /** A stand-in serving a fresh copy of the example files, the bundle zip under each name given. */
    public static GameSdkServer server(String... bundleZipNames) throws IOException {
        File dir = Files.createTempDirectory("game-server").toFile();
        for (String name : bundleZipNames) {
            Files.copy(new File(EXAMPLES, "rn_bundle_v1.zip").toPath(), new File(dir, name).toPath());
        }
        Files.copy(new File(EXAMPLES, "egret_game_v1.zip").toPath(), new File(dir, "egret_game_v1.zip").toPath());
        Files.copy(new File(EXAMPLES, "loading.png").toPath(), new File(dir, "loading.png").toPath());
        return new GameSdkServer(dir);
    }

    /** Clears what earlier tests left in the process-wide singletons and settings. */
    public static void reset(Context context) {
        Launcher.closeLast();
        RnCodePush.getInstance().setCompileBundleFile(null);
        SPUtil sp = SPUtil.getInstance(context);
        for (String key : new String[]{"Flow_init_cdn", "key_bundle_zip", "key_bundle_file", "key_next_bundle_zip",
                "key_next_bundle_file", "key_game_zip", "best_full_domain"}) {
            sp.putString(key, "");
        }
        sp.putLong("best_cdn_expired_time", 0);
        FlowGame.setOverrideSdkUrlList(null);
    }

    /** Points the boot config query at these base URLs, as a cached init config does. */
    public static void cacheInitConfig(Context context, String... cdnList) {
        StringBuilder list = new StringBuilder();
        for (String cdn : cdnList) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(cdn).append('"');
        }
        SPUtil.getInstance(context).putString("Flow_init_cdn",
                "{\"cdnList\":[" + list + "],\"path\":\"" + GameSdkServer.QUERY_PATH + "\"}");
    }

    /** Runs the main looper until done holds (about 15 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Keeps the one answer of a call. */
    public static class Answer<T> extends Callback<T> {
        public volatile Msg msg;
        public volatile T data;
        public volatile boolean done;

        @Override
        protected void onHandler(Msg msg, T data) {
            this.msg = msg;
            this.data = data;
            done = true;
        }
    }
}

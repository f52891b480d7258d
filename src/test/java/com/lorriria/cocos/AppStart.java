package com.lorriria.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.nt.ability.communication.Channel_native;
import com.lorriria.util.SPUtil;

import example.gamesdk.GameSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start: the host's part and no more. The game SDK server stand-in serves examples/game-server
 * on 127.0.0.1, and the stored boot config cache (Flow_init_cdn) points the app at it. Robolectric
 * creates MainApplication and the launcher activity from the manifest; once the boot has
 * registered the native channel, the applied boot config is printed, then each line of the calls
 * file (-Dcalls=..., with $GAME_SERVER standing for the stand-in's address) goes to the native
 * side through the Cocos bridge as the game's script sends it, and every message the native side
 * sends to the script is printed, one a line. An activity of the app that the app starts is
 * created (once it finishes, its result goes to the activity that started it for one), and the
 * battery state is broadcast, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long WAIT_MS = 10000;
    private static final List<Activity> activities = new ArrayList<>();

    @Test
    public void start() throws Exception {
        String calls = System.getProperty("calls", "examples/calls.jsonl");
        Set<String> answered = ConcurrentHashMap.newKeySet();
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        bridge.setScriptSide((event, arg) -> {
            System.out.println(arg);
            JsonObject message = JsonParser.parseString(arg).getAsJsonObject();
            if (message.has("id")) {
                answered.add(message.get("id").toString());
            }
        });
        GameSdkServer server = new GameSdkServer(new File("examples/game-server"));
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putString("Flow_init_cdn", "{\"cdnList\":[\"" + server.baseUrl() + "\"],\"path\":\"" + GameSdkServer.QUERY_PATH + "\"}");
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        activities.add(Robolectric.buildActivity(NewFlowActivity.class).setup().get());
        waitFor(() -> bridge.hasScriptEventListener(Channel_native.KEY_IN), "the native channel");
        JsonObject boot = new JsonObject();
        for (String key : new String[]{"game_id", "customer_lang", "cdn_list", "key_bundle_file", "key_loading_image"}) {
            boot.addProperty(key, String.valueOf(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("lorriria_sp", 0).getAll().get(key)));
        }
        System.out.println("boot config applied: " + boot);

        List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String id = JsonParser.parseString(line).getAsJsonObject().get("id").toString();
            bridge.dispatchEventToNative(Channel_native.KEY_IN, line.replace("$GAME_SERVER", server.baseUrl()));
            waitFor(() -> answered.contains(id), "the reply to " + id);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private static void launchStartedActivities() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity asker = activities.get(activities.size() - 1);
                for (Activity a : activities) {
                    if (!a.isFinishing()) {
                        asker = a;
                    }
                }
                activities.add(Robolectric.buildActivity(screen, intent).setup().get());
                Launcher.deliverResult(asker, intent, activities.get(activities.size() - 1));
            } catch (ClassNotFoundException e) {
                System.out.println("no activity " + intent.getComponent().getClassName());
            }
        }
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.met()) {
            if (System.currentTimeMillis() > end) {
                System.out.println("no answer: " + what);
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            launchStartedActivities();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

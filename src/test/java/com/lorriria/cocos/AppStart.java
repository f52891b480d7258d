package com.lorriria.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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
 * sends to the script is printed, one a line. A {"user":...} line is the user's action on the
 * top window (see user). An activity of the app that the app starts is created (once it
 * finishes, its result goes to the activity that started it for one), and the battery state is
 * broadcast, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long WAIT_MS = 10000;
    private static final List<Activity> screens = new ArrayList<>();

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
        screens.add(Robolectric.buildActivity(NewFlowActivity.class).setup().get());
        waitFor(() -> bridge.hasScriptEventListener(Channel_native.KEY_IN), "the native channel");
        JsonObject boot = new JsonObject();
        for (String key : new String[]{"game_id", "customer_lang", "cdn_list", "key_bundle_file", "key_loading_image"}) {
            boot.addProperty(key, String.valueOf(RuntimeEnvironment.getApplication()
                    .getSharedPreferences("lorriria_sp", 0).getAll().get(key)));
        }
        System.out.println("boot config applied: " + boot);

        List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        List<String> awaiting = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().isEmpty()) {
                continue;
            }
            JsonElement parsed = JsonParser.parseString(line);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("user")) {
                user(parsed.getAsJsonObject());
                for (String id : awaiting) {
                    waitFor(() -> answered.contains(id), "the reply to " + id);
                }
                awaiting.clear();
                continue;
            }
            // a line holding an array sends its calls together, then waits for each reply
            JsonArray batch = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            if (!parsed.isJsonArray()) {
                batch.add(parsed);
            }
            for (JsonElement call : batch) {
                bridge.dispatchEventToNative(Channel_native.KEY_IN, call.toString().replace("$GAME_SERVER", server.baseUrl()));
            }
            boolean userNext = i + 1 < lines.size() && lines.get(i + 1).contains("\"user\"");
            for (JsonElement call : batch) {
                String id = call.getAsJsonObject().get("id").toString();
                if (userNext) {
                    awaiting.add(id); // answered after the user's action on the next line
                } else {
                    waitFor(() -> answered.contains(id), "the reply to " + id);
                }
            }
            if (userNext) {
                long shown = System.currentTimeMillis() + 500;
                waitFor(() -> System.currentTimeMillis() > shown, null);
            }
        }
        server.stop();
    }

    /**
     * The user's action on the app's top window, the latest shown dialog or else the latest
     * screen: "back" presses Back, "tap" taps the button showing that text, "result" is the answer
     * of the outside app the launcher started for a result (data: its extras; none: cancelled).
     */
    private static void user(JsonObject action) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        Activity top = screens.get(0);
        for (Activity screen : screens) {
            top = screen.isFinishing() ? top : screen;
        }
        switch (action.get("user").getAsString()) {
            case "back":
                for (int type : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(type, KeyEvent.KEYCODE_BACK);
                    if (onDialog) {
                        dialog.dispatchKeyEvent(key);
                    } else {
                        top.dispatchKeyEvent(key);
                    }
                }
                break;
            case "tap":
                Launcher.tap((onDialog ? dialog.getWindow() : top.getWindow()).getDecorView(), action.get("text").getAsString());
                break;
            case "result":
                Activity launcher = screens.get(0);
                ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
                if (started == null) {
                    System.out.println("no app started for a result");
                    break;
                }
                Intent answer = new Intent();
                if (action.has("data")) {
                    action.getAsJsonObject("data").entrySet().forEach(e -> answer.putExtra(e.getKey(), e.getValue().getAsString()));
                }
                shadowOf(launcher).receiveResult(started.intent,
                        action.has("data") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, answer);
                break;
            default:
                System.out.println("no user action " + action);
        }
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
                Activity asker = screens.get(screens.size() - 1);
                for (Activity a : screens) {
                    if (!a.isFinishing()) {
                        asker = a;
                    }
                }
                screens.add(Robolectric.buildActivity(screen, intent).setup().get());
                Launcher.deliverResult(asker, intent, screens.get(screens.size() - 1));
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

package com.lorriria.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.nt.ability.communication.Channel_native;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start: the host's part and no more. Robolectric creates MainApplication and the launcher
 * activity from the manifest; once the boot has registered the native channel, each line of the
 * calls file (-Dcalls=...) goes to the native side through the Cocos bridge as the game's script
 * sends it, and every message the native side sends to the script is printed, one a line. An
 * activity of the app that the app starts is created, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final long WAIT_MS = 15000;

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
        Robolectric.buildActivity(NewFlowActivity.class).setup();
        waitFor(() -> bridge.hasScriptEventListener(Channel_native.KEY_IN), "the native channel");

        List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String id = JsonParser.parseString(line).getAsJsonObject().get("id").toString();
            bridge.dispatchEventToNative(Channel_native.KEY_IN, line);
            waitFor(() -> answered.contains(id), "the reply to " + id);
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
                Robolectric.buildActivity(screen, intent).setup();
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

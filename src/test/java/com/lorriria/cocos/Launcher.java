package com.lorriria.cocos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cocos.lib.JsbBridgeWrapper;
import com.google.gson.JsonObject;
import com.lorriria.nt.ability.communication.Channel_native;
import com.lorriria.util.SPUtil;

import example.gamesdk.GameSdkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The launcher booted against the game server stand-in, with the game's script played on the
 * Cocos bridge: calls go in as the script sends them, replies and events are kept.
 */
public class Launcher {
    public final GameSdkServer server;
    public final ActivityController<NewFlowActivity> controller;
    public final NewFlowActivity activity;
    public final GameMessages received = new GameMessages();
    private static Launcher last;
    private int lastId;

    private Launcher() throws Exception {
        server = new GameSdkServer(new File("examples/game-server"));
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).putString("Flow_init_cdn",
                "{\"cdnList\":[\"" + server.baseUrl() + "\"],\"path\":\"" + GameSdkServer.QUERY_PATH + "\"}");
        JsbBridgeWrapper.getInstance().removeAllListeners();
        JsbBridgeWrapper.getInstance().setScriptSide((event, arg) -> received.receive(arg));
        controller = Robolectric.buildActivity(NewFlowActivity.class).setup();
        activity = controller.get();
        waitFor(() -> JsbBridgeWrapper.getInstance().hasScriptEventListener(Channel_native.KEY_IN));
        settle(); // the events held until the channel registered are on their way
    }

    /** Boots the launcher, once the one booted before is closed. */
    public static Launcher boot() throws Exception {
        closeLast();
        return last = new Launcher();
    }

    /**
     * Destroys the launcher booted last and stops its server: a live launcher of an earlier test
     * would answer the next test's game reload with a boot of its own.
     */
    public static void closeLast() {
        if (last != null) {
            try {
                last.controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // destroyed already
            }
            last.server.stop();
            last = null;
        }
    }

    /** Sends one call as the script does and returns its id. */
    public int send(String plugin, String adapter, String api, String data) {
        int id = ++lastId + 1000;
        JsbBridgeWrapper.getInstance().dispatchEventToNative(Channel_native.KEY_IN, "{\"id\":" + id + ",\"plugin\":\"" + plugin
                + "\",\"adapter\":\"" + adapter + "\",\"api\":\"" + api + "\",\"data\":" + data + "}");
        return id;
    }

    /** Sends one call and waits up to 10 s for its reply (null when none came). */
    public JsonObject call(String plugin, String adapter, String api, String data) {
        int id = send(plugin, adapter, api, data);
        waitFor(() -> reply(id) != null);
        settle();
        return reply(id);
    }

    /** Lets the replies and events already under way arrive (they come from the engine's thread). */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public JsonObject reply(int id) {
        return received.reply(id);
    }

    public List<JsonObject> replies(int id) {
        return received.replies(id);
    }

    public List<JsonObject> events(String event) {
        return received.events(event);
    }

    /** Creates the activities the app started, as Android would; returns the last one. */
    public Activity launchStarted() {
        Activity last = null;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                try {
                    last = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent).setup().get();
                    deliverResult(activity, intent, last);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return last;
    }

    /**
     * As Android does once an activity that was started for a result finishes: its result goes to
     * the activity that asked for it.
     */
    static void deliverResult(Activity asker, Intent intent, Activity started) {
        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(InstrumentationRegistry.getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ClassParameter.from(Intent.class, intent));
        if (started.isFinishing() && ReflectionHelpers.<Integer>getField(asked, "requestCode") >= 0) {
            shadowOf(asker).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        }
    }

    /** The user's tap on what shows text (a button, or a label inside a clickable row) below view. */
    public static void tap(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent(); // a label inside a clickable row
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Idles the main looper until the condition holds, 10 s at most; returns whether it held. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}

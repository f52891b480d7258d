/*
 * Starts NewFlowActivity against a GameSdkServer serving examples/game-server, with the saved CDN
 * config pointed at that server. The first test checks that the boot sends one query and registers
 * the native channel. It then checks that storage calls dispatched on Channel_native.KEY_IN come
 * back to the script side as n2j replies, and that a destroyed launcher ignores a later game
 * reload. The second test drives ScanActivity by feeding a scanner result back to it.
 */
package com.lorriria.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridgeWrapper;
import com.lorriria.core.Core;
import com.lorriria.nt.ability.communication.Channel_native;
import com.lorriria.util.SPUtil;

import example.gamesdk.GameSdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The launcher boots against the game server stand-in, and a game call round-trips the bridge. */
@RunWith(RobolectricTestRunner.class)
public class NewFlowActivityTest {

    @Test
    public void bootRegistersTheChannelAndACallRoundTrips() throws Exception {
        // Closing any launcher left by another test keeps an extra activity from answering
        // RELOAD_GAME or adding its own boot query to this server's count.
        Launcher.closeLast();
        GameSdkServer server = new GameSdkServer(new File("examples/game-server"));
        // Flow_init_cdn lists the server's base URL as the only CDN and QUERY_PATH as the path, so
        // the boot query reaches this server.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).putString("Flow_init_cdn",
                "{\"cdnList\":[\"" + server.baseUrl() + "\"],\"path\":\"" + GameSdkServer.QUERY_PATH + "\"}");
        JsbBridgeWrapper bridge = JsbBridgeWrapper.getInstance();
        // Clearing every listener removes a KEY_IN listener from an earlier test, so the loop
        // below ends only once this boot registers its own.
        bridge.removeAllListeners();
        List<String> toScript = new CopyOnWriteArrayList<>();
        // Only script-side events whose argument starts with an id field are collected as replies;
        // a list safe for concurrent adds lets the callback add while the test polls its size.
        bridge.setScriptSide((event, arg) -> {
            if (arg.startsWith("{\"id\"")) {
                toScript.add(event + " " + arg);
            }
        });

        ActivityController<NewFlowActivity> launcher = Robolectric.buildActivity(NewFlowActivity.class).setup();
        // Each try idles the main looper and sleeps 10 ms, up to 1000 tries (about 10 seconds),
        // until the channel's listener appears.
        for (int i = 0; i < 1000 && !bridge.hasScriptEventListener(Channel_native.KEY_IN); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the boot registers the native channel", bridge.hasScriptEventListener(Channel_native.KEY_IN));
        // The boot sent exactly one query body to the server.
        assertEquals(1, server.queryBodies().size());

        bridge.dispatchEventToNative(Channel_native.KEY_IN,
                "{\"id\":7,\"plugin\":\"storage\",\"adapter\":\"default\",\"api\":\"setItem\",\"data\":{\"key\":\"userLanguage\",\"value\":\"de\"}}");
        // This call names no adapter, yet it still gets an ok reply carrying the stored value.
        bridge.dispatchEventToNative(Channel_native.KEY_IN,
                "{\"id\":8,\"plugin\":\"storage\",\"api\":\"getItem\",\"data\":{\"key\":\"userLanguage\"}}");
        // Up to 500 tries of 10 ms each wait for both replies.
        for (int i = 0; i < 500 && toScript.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Replies come in the order sent, each with id, ok true, code "0" and msg null; setItem
        // yields status 1, and getItem nests the value under data.data.
        assertEquals(List.of(
                "n2j {\"id\":7,\"ok\":true,\"code\":\"0\",\"msg\":null,\"data\":{\"status\":1}}",
                "n2j {\"id\":8,\"ok\":true,\"code\":\"0\",\"msg\":null,\"data\":{\"data\":{\"value\":\"de\"}}}"), toScript);
        // a destroyed launcher no longer answers a game reload with a boot query of its own
        launcher.pause().stop().destroy();
        // The reload is emitted after destroy, the looper is idled and 200 ms are allowed for any
        // late query, so a count still at one shows the destroyed launcher did not answer.
        Core.emitter.emit(Core.RELOAD_GAME);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        server.stop();
        assertEquals(1, server.queryBodies().size());
    }

    @Test
    public void debugScanReturnsTheScannedCode() {
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).setup();
        ShadowActivity shadow = shadowOf(scan.get());
        // ScanActivity starts a scanner on setup; feeding that intent back with a SCAN_RESULT must
        // finish it with RESULT_OK and the text under the code extra.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1/index/"));
        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://127.0.0.1/index/", shadow.getResultIntent().getStringExtra("code"));
    }
}

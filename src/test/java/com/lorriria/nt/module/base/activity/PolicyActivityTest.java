/*
 * Serves agreement JSON from a local HttpServer and opens PolicyActivity with that URL and
 * show_agreebtn set to 1. The test waits for the fetched data to fill two tabs, then clicks
 * confirm. It checks that the click emits user_agree_policy once, stores isAgreePolicy and
 * finishes the activity. The server is stopped in finally, even when an assertion fails.
 */
package com.lorriria.nt.module.base.activity;

import static com.lorriria.nt.ability.plugin.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorriria.util.SPUtil;
import com.lorriria.view.RootView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void agreeStoresTheFlagAndTellsTheSdk() throws Exception {
        // One protocol entry and one privacy entry; the test expects one tab and one pager page
        // for each.
        byte[] body = "{\"protocol\":[{\"name\":\"p\",\"text\":\"protocol text\"}],\"privacy\":[{\"name\":\"s\",\"text\":\"privacy text\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the OS pick a free port, which is then read back through getAddress for the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/agreement", exchange -> {
            // The declared length is the exact byte count of the UTF-8 body, so the client reads
            // the whole response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        int[] agreed = {0};
        // Counts each emit; the later check for exactly 1 shows that one click emits once.
        RootView.emitter.on("user_agree_policy", (event, data, emitter) -> agreed[0]++);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolicyActivity.class)
                    .putExtra("agreement_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/agreement")
                    .putExtra("show_agreebtn", 1);
            PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
            TabLayout tabs = activity.findViewById(id(activity, "tablayout"));
            // await is needed because the tabs fill only after the fetch completes.
            await(() -> tabs.getTabCount() == 2);
            ViewPager pager = activity.findViewById(id(activity, "viewpager"));
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("使用前请先阅读并同意用户协议和隐私政策", ((TextView) activity.findViewById(id(activity, "tv_policy_tips"))).getText().toString());

            activity.findViewById(id(activity, "policy_confirm")).performClick();

            assertEquals(1, agreed[0]);
            assertTrue(SPUtil.getInstance(activity).getBoolean("isAgreePolicy"));
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Resolves an id by name at run time; it returns 0 for an unknown name, and findViewById then
     * gives null.
     */
    private static int id(PolicyActivity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}

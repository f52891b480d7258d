/*
 * Tests FlowGame's package config query and its domain helpers against GameSdkServer instances.
 * Each test resets singletons and settings, caches an init config pointing at one or more servers,
 * and calls a queryPackageConfig variant. It then waits with GameTestSupport.await until the
 * callback runs. Effects are read back from SPUtil, from RootView events and from the request
 * bodies each server recorded. Servers made through server() are stopped after each test.
 */
package com.lorriria.nt.ability.plugin.game;

import static com.lorriria.nt.ability.plugin.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorriria.modolibrary.R;
import com.lorriria.util.DomainOverrideUtil;
import com.lorriria.util.FastestUrlSelector;
import com.lorriria.util.SPUtil;
import com.lorriria.view.RootView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import example.gamesdk.GameSdkServer;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class BootConfigTest {
    private Activity activity;
    /**
     * Every server a test started, so tearDown can stop them all even when an assertion failed
     * midway.
     */
    private final List<GameSdkServer> servers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestSupport.reset(activity);
    }

    @After
    public void tearDown() {
        servers.forEach(GameSdkServer::stop);
    }

    /**
     * Builds a server that serves the bundle zip under the given name, and records it for
     * tearDown.
     */
    private GameSdkServer server(String zip) throws Exception {
        GameSdkServer server = GameTestSupport.server(zip);
        servers.add(server);
        return server;
    }

    @Test
    public void queryAppliesTheConfig() throws Exception {
        GameSdkServer server = server("rn_boot.zip");
        // The cached init config sends the query to this server's query path.
        GameTestSupport.cacheInitConfig(activity, server.baseUrl());
        // Collects the showR18Float and loadImage events raised while the config is applied; the
        // test waits for at least two.
        List<Object> events = Collections.synchronizedList(new ArrayList<>());
        RootView.emitter.on(RootView.Data_showR18Float.EVENT, (name, data, e) -> events.add(data));
        RootView.emitter.on(RootView.Data_loadImage.EVENT, (name, data, e) -> events.add(data));
        // A one-element array lets the lambda set the flag, which a plain local boolean would not
        // allow.
        boolean[] finished = {false};

        // "en" passed as the language is what ends up stored as customer_lang.
        FlowGame.queryPackageConfig(activity, "", "en", () -> finished[0] = true);
        await(() -> finished[0] && events.size() >= 2);

        SPUtil sp = SPUtil.getInstance(activity);
        assertEquals(1, sp.getInt("game_id", 0));
        assertEquals("en", sp.getString("customer_lang"));
        assertTrue(sp.getStringSet("cdn_list").contains(server.baseUrl()));
        assertTrue(sp.getString("Flow_init_cdn").contains(server.baseUrl()));
        // The best CDN is kept for about an hour. The expiry must lie more than 3500 s and at most
        // 3600 s ahead, which leaves room for the time the query took.
        long expiresIn = sp.getLong("best_cdn_expired_time", 0) - System.currentTimeMillis();
        assertTrue("expiry in " + expiresIn, expiresIn > 3500 * 1000L && expiresIn <= 3600 * 1000L);
        assertTrue(sp.getString("key_bundle_file").endsWith("bundle_file/index.android.bundle"));
        assertNotNull(LoadImage.getImagePath(activity));
        // The R18 float event is picked out by type, because both kinds of event share one list.
        assertEquals(R.layout.layout_r18_float, ((RootView.Data_showR18Float) events.stream()
                .filter(d -> d instanceof RootView.Data_showR18Float).findFirst().get()).layoutResId);
    }

    @Test
    public void anErrorReplyFallsBackToTheOverrideList() throws Exception {
        GameSdkServer failing = server("rn_fail.zip");
        // The first server answers 500, so the query moves on to the override list. Each server
        // sees exactly one query, and the good one is stored as the init CDN.
        failing.setQueryStatus(500);
        GameSdkServer good = server("rn_fallback.zip");
        GameTestSupport.cacheInitConfig(activity, failing.baseUrl());
        FlowGame.setOverrideSdkUrlList(new ArrayList<>(Collections.singletonList(good.baseUrl())));
        boolean[] finished = {false};

        FlowGame.queryPackageConfig(activity, "", "", () -> finished[0] = true);
        await(() -> finished[0]);

        assertEquals(1, failing.queryBodies().size());
        assertEquals(1, good.queryBodies().size());
        assertTrue(SPUtil.getInstance(activity).getString("Flow_init_cdn").contains(good.baseUrl()));
    }

    @Test
    public void failingCachedEntriesFallBackToTheBuiltInSdkUrl() throws Exception {
        GameSdkServer failing = server("rn_cached.zip");
        failing.setQueryStatus(500);
        GameSdkServer good = server("rn_builtin.zip");
        // The failing URL is listed twice. Both entries are tried, giving two bodies, before
        // FlowGame.SDK_URL is used.
        GameTestSupport.cacheInitConfig(activity, failing.baseUrl(), failing.baseUrl());
        // SDK_URL is a static field, so it is saved and restored in finally to keep later tests
        // unaffected.
        String sdkUrl = FlowGame.SDK_URL;
        FlowGame.SDK_URL = good.baseUrl();
        boolean[] finished = {false};
        try {
            FlowGame.queryPackageConfig(activity, "", "", () -> finished[0] = true);
            await(() -> finished[0]);
        } finally {
            FlowGame.SDK_URL = sdkUrl;
        }

        assertEquals(2, failing.queryBodies().size());
        assertEquals(1, good.queryBodies().size());
        assertTrue(SPUtil.getInstance(activity).getString("Flow_init_cdn").contains(good.baseUrl()));
    }

    @Test
    public void withDataHandsBackTheRawReply() throws Exception {
        GameSdkServer server = server("rn_data.zip");
        GameTestSupport.cacheInitConfig(activity, server.baseUrl());
        AtomicReference<String> reply = new AtomicReference<>();

        // On success err is empty, while a null err would print as "null". The joined string
        // therefore starts with "|" followed by the server's raw JSON reply.
        FlowGame.queryPackageConfigWithData(activity, "", "", (err, res) -> reply.set(err + "|" + res));
        await(() -> reply.get() != null);

        assertTrue(reply.get().startsWith("|{\"status\":\"success\""));
    }

    @Test
    public void raceTakesTheFastestCachedDomainThenRacesTheList() throws Exception {
        GameSdkServer server = server("rn_race.zip");
        GameTestSupport.cacheInitConfig(activity, server.baseUrl());
        // a cached fastest domain that no longer answers
        SPUtil.getInstance(activity).putString("best_full_domain", "http://127.0.0.1:1");
        // An expiry one minute ahead keeps the cached domain valid, so the async query tries it
        // first and only then races the list.
        SPUtil.getInstance(activity).putLong("best_cdn_expired_time", System.currentTimeMillis() + 60000);
        boolean[] finished = {false};

        FlowGame.queryPackageConfigAsync(activity, "device-1", "", "", () -> finished[0] = true);
        await(() -> finished[0]);

        // Exactly one body reaches the server, and it carries the device id given as the second
        // argument.
        assertEquals(1, server.queryBodies().size());
        assertTrue(server.queryBodies().get(0).contains("\"deviceId\":\"device-1\""));
        assertEquals("https://127.0.0.1", SPUtil.getInstance(activity).getString("best_full_domain"));
    }

    @Test
    public void anHttpErrorFirstInTheRaceDoesNotHideALaterSuccess() throws Exception {
        // A JDK HttpServer on a free loopback port gives one path that fails at once with 500 and
        // one that answers "ok" after 300 ms.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/error", exchange -> {
            // A length of -1 sends no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        http.createContext("/slow", exchange -> {
            try {
                // The delay makes the error arrive first. The test then shows that one URL's
                // failure does not end the race before the other succeeds.
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            // The length 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        AtomicReference<String> answer = new AtomicReference<>();
        try {
            FlowHttp.okhttpRequestPostAsync(activity, Arrays.asList(base + "/error", base + "/slow"),
                    RequestBody.create(MediaType.parse("application/json"), "{}"), new FlowHttp.RequestCallback() {
                        @Override
                        public void success(String response) {
                            answer.set("success " + response);
                        }

                        @Override
                        public void fail(String msg) {
                            answer.set("fail " + msg);
                        }
                    });
            await(() -> answer.get() != null);
        } finally {
            // Stopped in finally so the port is freed even when await times out.
            http.stop(0);
        }
        assertEquals("success ok", answer.get());
    }

    @Test
    public void domainHelpers() throws Exception {
        DomainOverrideUtil.getInstance().init(activity.getApplication());
        assertEquals(Collections.singletonList("https://api.game-sdk.example"),
                DomainOverrideUtil.getInstance().getDomainList().getSdkListByCurrentTimeZone());
        assertEquals(Collections.singletonList("https://cs.game-sdk.example"),
                FastestUrlSelector.loadUrlsFromAssets(activity, "domainList.json"));
        // a host with one dot is its own main domain
        assertEquals("example.com", BestCDNUtil.getMainDomain("https://example.com/pack/queryPackageConfig"));
        // For a host with more dots, the last two labels are kept: api.game-sdk.example gives
        // game-sdk.example.
        assertEquals("game-sdk.example", BestCDNUtil.getMainDomain("https://api.game-sdk.example/pack/queryPackageConfig"));
        // the token headers go on a request, and its User-Agent comes off
        Request signed = FlowHttp.addTokent(new Request.Builder().url("https://example.com/").header("User-Agent", "x").build());
        // The token header added is accessToken with the value needtoken.
        assertEquals("needtoken", signed.header("accessToken"));
        assertNull(signed.header("User-Agent"));

        GameSdkServer failing = server("rn_probe.zip");
        failing.setQueryStatus(500);
        GameSdkServer good = server("rn_probe2.zip");
        AtomicReference<String> fastest = new AtomicReference<>();
        // Of a URL whose server answers 500 and a static file, the static file is chosen, so a
        // failing URL does not win the probe.
        FastestUrlSelector.findFastestUrl(Arrays.asList(failing.baseUrl() + GameSdkServer.QUERY_PATH,
                good.baseUrl() + "/files/loading.png"), url -> fastest.set(String.valueOf(url)));
        await(() -> fastest.get() != null);
        assertEquals(good.baseUrl() + "/files/loading.png", fastest.get());
    }
}

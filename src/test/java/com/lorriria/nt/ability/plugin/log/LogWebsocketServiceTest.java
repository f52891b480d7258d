/*
 * Checks that a debug-log setting served by the game SDK test server makes the game start
 * LogWebsocketService, and that the service opens a TLS WebSocket to the configured host. A local
 * WebSocketServer on a free port, secured with a freshly generated self-signed certificate,
 * records the path of each handshake. The JVM default SSLContext is swapped for the same context
 * so clients built on it trust that server. The package-config query runs only after the server's
 * update mode, debug log and cached init config are set. The finally block restores the system
 * context and stops both servers however the test ends.
 */
package com.lorriria.nt.ability.plugin.log;

import static com.lorriria.nt.ability.plugin.game.GameTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorriria.nt.ability.PluginMgr;
import com.lorriria.nt.ability.plugin.game.FlowGame;
import com.lorriria.nt.ability.plugin.game.GameTestSupport;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import example.gamesdk.GameSdkServer;

@RunWith(RobolectricTestRunner.class)
public class LogWebsocketServiceTest {

    /** TLS for a local log server: a fresh self-signed certificate for 127.0.0.1, trusted by itself. */
    private static SSLContext localTls() throws Exception {
        // The keystore goes in a new temp directory, so each run gets its own file.
        File keyStoreFile = new File(Files.createTempDirectory("log-tls").toFile(), "log.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "log", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
        // A non-zero exit means no keystore was written, so the test stops here instead of failing
        // later at load.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore is the trust store, so a client using this context accepts this
        // server's own certificate.
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    @Test
    public void theDebugConfigStartsTheLogStream() throws Exception {
        SSLContext tls = localTls();
        // Kept so the finally block can put back the process-wide default context.
        SSLContext systemTls = SSLContext.getDefault();
        BlockingQueue<String> opened = new LinkedBlockingQueue<>();
        CountDownLatch started = new CountDownLatch(1);
        // Port 0 lets the OS pick a free port, read back later with getPort.
        WebSocketServer logServer = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // The resource descriptor is the request path, which the test compares with the
                // device ID path.
                opened.add(handshake.getResourceDescriptor());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                // Released once the server is listening; the test waits on it before putting the
                // port into the config.
                started.countDown();
            }
        };
        logServer.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        logServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTestSupport.reset(activity);
        GameSdkServer server = GameTestSupport.server("rn_log.zip");
        ServiceController<LogWebsocketService> service = null;
        try {
            // Set as the JVM default so clients built on the default context trust the local
            // certificate.
            SSLContext.setDefault(tls);
            // The boolean result of await is ignored; if the server has not started within 10
            // seconds, the test goes on and fails later at the poll.
            started.await(10, TimeUnit.SECONDS);
            server.setUpdateMode("deferred");
            // Points the debug log at the local server's host:port; the second argument is passed
            // as given.
            server.setDebugLog("127.0.0.1:" + logServer.getPort(), "0123456789abcdef");
            GameTestSupport.cacheInitConfig(activity, server.baseUrl());

            // Starts the package-config flow with empty arguments; the test then waits for that
            // flow to ask for a service start.
            FlowGame.queryPackageConfig(activity, "", "", null);
            await(() -> shadowOf(activity).peekNextStartedService() != null);
            Intent intent = shadowOf(activity).getNextStartedService();
            assertEquals(LogWebsocketService.class.getName(), intent.getComponent().getClassName());
            // Android starts the service the boot asked for
            service = Robolectric.buildService(LogWebsocketService.class, intent).create().startCommand(0, 1);

            // The log stream path must be /push/ followed by the device ID; poll returns null
            // after 10 seconds, which fails the equality.
            assertEquals("/push/" + PluginMgr.getDeviceId(activity), opened.poll(10, TimeUnit.SECONDS));
        } finally {
            // Null when the test failed before the service was built.
            if (service != null) {
                service.destroy();
            }
            SSLContext.setDefault(systemTls);
            server.stop();
            // Stops with a 1000 ms timeout for closing open connections.
            logServer.stop(1000);
        }
    }
}

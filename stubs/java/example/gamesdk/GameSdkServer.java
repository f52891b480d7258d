// Stand-in for the game SDK server (api.game-sdk.example): a local HTTP server on 127.0.0.1 and a
// free port. POST <base>/pack/queryPackageConfig answers the boot config, built from the server's
// own address and the files it serves; GET <base>/files/<name> serves the files of one folder
// (examples/game-server). The bundle zip named in the reply is the last zip (by name) that holds
// a .bundle or .jsbundle file; loading.png, when present, is the loading-page image.
package example.gamesdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Each query rebuilds the reply from the current fields, so setQueryStatus, setUpdateMode and
 * setDebugLog called from a test thread apply to the next request, the fields being volatile.
 * Every request body and file name is recorded before any error answer, and the getters hand out
 * copies of the synchronized lists. The bundle zip is searched for anew on each query by opening
 * every zip in the folder in name order, skipping any that cannot be read, so it gives an empty
 * path when none holds a bundle. stop closes the server at once.
 */
public class GameSdkServer {
    public static final String QUERY_PATH = "/pack/queryPackageConfig";

    private final HttpServer server;
    private final File filesDir;
    private final List<String> queryBodies = Collections.synchronizedList(new ArrayList<>());
    private final List<String> fileRequests = Collections.synchronizedList(new ArrayList<>());
    private volatile int queryStatus = 200;
    private volatile String updateMode = "immediate";
    private volatile String logDomain;
    private volatile String debugKey;

    public GameSdkServer(File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext(QUERY_PATH, this::query);
        server.createContext("/files/", this::file);
        server.start();
    }

    /** http://127.0.0.1:port */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The HTTP status the query answers with; anything but 200 answers an error page. */
    public void setQueryStatus(int status) {
        queryStatus = status;
    }

    /** bundleConfig.updateMode of the reply ("immediate" unless set). */
    public void setUpdateMode(String mode) {
        updateMode = mode;
    }

    /** Turns the reply's ntDebugConfig on, for a log server at logDomain (host:port). */
    public void setDebugLog(String logDomain, String debugKey) {
        this.logDomain = logDomain;
        this.debugKey = debugKey;
    }

    /** The request bodies of the queries received, in order. */
    public List<String> queryBodies() {
        return new ArrayList<>(queryBodies);
    }

    /** The file names requested, in order. */
    public List<String> fileRequests() {
        return new ArrayList<>(fileRequests);
    }

    public void stop() {
        server.stop(0);
    }

    private void query(HttpExchange exchange) throws IOException {
        queryBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (queryStatus != 200) {
            send(exchange, queryStatus, "text/plain", ("error " + queryStatus).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json;charset=UTF-8", reply().toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject reply() {
        String base = baseUrl();
        JsonObject initConfig = new JsonObject();
        initConfig.add("cdnList", array(base));
        initConfig.addProperty("path", QUERY_PATH);
        initConfig.addProperty("expireTime", 3600);

        JsonObject bundleConfig = new JsonObject();
        bundleConfig.add("cdnList", array(base + "/files"));
        bundleConfig.addProperty("path", "/" + bundleZipName());
        bundleConfig.addProperty("updateTimeOut", 30);
        bundleConfig.addProperty("tryCount", 2);
        bundleConfig.addProperty("updateMode", updateMode);

        JsonObject ntDebugConfig = new JsonObject();
        ntDebugConfig.addProperty("openNtDebug", logDomain != null);
        ntDebugConfig.addProperty("debugExpireTime", System.currentTimeMillis() / 1000 + 3600);
        ntDebugConfig.addProperty("logDomain", logDomain);
        ntDebugConfig.addProperty("debugKey", debugKey);
        JsonObject appConfig = new JsonObject();
        appConfig.addProperty("appLoadPageUrl", new File(filesDir, "loading.png").isFile() ? base + "/files/loading.png" : "");
        appConfig.add("ntDebugConfig", ntDebugConfig);

        JsonObject switches = new JsonObject();
        switches.addProperty("showVerEighteenAgeTips", 0);
        switches.addProperty("showEighteenAgeTips", 1);

        JsonObject customerConfig = new JsonObject();
        customerConfig.addProperty("customerLang", "en");
        customerConfig.add("cdnList", array(base));

        JsonObject gameConfig = new JsonObject();
        gameConfig.addProperty("gameId", 1);

        JsonObject data = new JsonObject();
        data.add("initConfig", initConfig);
        data.add("bundleConfig", bundleConfig);
        data.add("appConfig", appConfig);
        data.add("switches", switches);
        data.add("customerConfig", customerConfig);
        data.add("gameConfig", gameConfig);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("data", data);
        return reply;
    }

    private String bundleZipName() {
        String[] names = filesDir.list((dir, name) -> name.endsWith(".zip"));
        String found = "";
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                try (ZipFile zip = new ZipFile(new File(filesDir, name))) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        if (entry.endsWith(".bundle") || entry.endsWith(".jsbundle")) {
                            found = name;
                        }
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return found;
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        fileRequests.add(name);
        File file = new File(filesDir, name);
        if (name.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static JsonArray array(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

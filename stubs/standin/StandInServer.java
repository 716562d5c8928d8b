package standin;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for every server the app talks to (config, mediation, ad servers). It listens on
 * 127.0.0.1 at a free port and answers each request by its path, whatever host the URL names:
 * with what a run or test put for that path, else with the file of that path under stubs/data
 * (or that path plus ".json"), else 404. It keeps the requests it got, with their bodies. Runs and tests reach it through the JVM's http.proxyHost/http.proxyPort, so the app's
 * own http:// URLs stay as they are.
 */
public class StandInServer {
    public static final File DATA = new File("stubs/data");
    private final HttpServer server;
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The settings that name a server base URL: each points at this server while it runs. */
    private static final String[] SERVER_SETTINGS = {"mimo.ad.server", "mediation.server", "jad.ad.server",
            "bytedance.lu.server"};

    /** Starts a server and points the JVM's HTTP proxy setting and the server settings at it. */
    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
        for (String setting : SERVER_SETTINGS) {
            System.setProperty(setting, "http://127.0.0.1:" + standIn.getPort());
        }
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Answers later requests for this path with this body. */
    public void put(String path, String body) {
        answers.put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        for (String setting : SERVER_SETTINGS) {
            System.clearProperty(setting);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = answers.get(path);
        File file = new File(DATA, path);
        if (!file.isFile()) {
            file = new File(DATA, path + ".json");
        }
        if (body == null && file.isFile() && file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
            body = Files.readAllBytes(file.toPath());
        }
        String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (sent.isEmpty() ? "" : " " + sent));
        System.out.println("[stand-in server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + " -> " + (body == null ? 404 : 200));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}

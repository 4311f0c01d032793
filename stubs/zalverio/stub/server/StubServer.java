package zalverio.stub.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * A plain HTTP server on 127.0.0.1 that answers the endpoints of the app's Retrofit services
 * (zalverio.com.api.service) and the Aliyun OSS calls of its upload code, from an in-memory
 * {@link Store} seeded from stubs/server-data.json. Addresses:
 * <ul>
 * <li>/open/ and /hbopen/: the two open api roots (the app's settings OpenApiBaseUrl and
 * HBOpenApiBase); their basic/apis answers name this server's own groups as the services' base
 * URLs, e.g. http://127.0.0.1:PORT/account + "/" + v1 + "/";
 * <li>/{group}/{version}/{path}: the services, grouped as the app's BaseApiHelper groups them;
 * <li>/oss/{object}: the objects of the OSS bucket, for reading them back; /files/...: other
 * uploaded files; the OSS calls themselves go to the port of {@link OssPort}.
 * </ul>
 * Run alone: java -cp ... zalverio.stub.server.StubServer [port] (0 or none: a free port); it
 * prints its URL. From tests: new StubServer().start() returns the port, stop() ends it.
 */
public class StubServer {

    private final Store store = new Store();
    private final Router router = new Router();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;
    private OssPort oss;

    public StubServer() throws IOException {
        this(Store.defaultDataFile());
    }

    public StubServer(File dataFile) throws IOException {
        store.load(dataFile);
        OpenEndpoints.register(router);
        AccountEndpoints.register(router);
        ShelfEndpoints.register(router);
        ContentEndpoints.register(router);
        CourseEndpoints.register(router);
        MissionEndpoints.register(router);
        OrderEndpoints.register(router);
        CircleEndpoints.register(router);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = new StubServer();
        stub.start(port);
        System.out.println(stub.url());
    }

    /**
     * Starts on a free port; returns it.
     */
    public int start() throws IOException {
        return start(0);
    }

    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        oss = new OssPort(store, baseUrl);
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            oss.stop();
            server = null;
        }
    }

    /**
     * "http://127.0.0.1:PORT/"
     */
    public String url() {
        return baseUrl;
    }

    /**
     * The value for the app's OpenApiBaseUrl setting.
     */
    public String openApiBaseUrl() {
        return baseUrl + "open/";
    }

    /**
     * The value for the app's HBOpenApiBase setting.
     */
    public String hbOpenApiBaseUrl() {
        return baseUrl + "hbopen/";
    }

    /**
     * The OSS endpoint the upload credentials name, "http://127.0.0.1:OSSPORT".
     */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + oss.port();
    }

    public Store store() {
        return store;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String[] segments = Router.split(path);
            if (segments.length > 0 && segments[0].equals("oss")) {
                Oss.handle(exchange, store, baseUrl);
                return;
            }
            if (segments.length > 0 && segments[0].equals("files")) {
                Oss.serveFile(exchange, store, path.substring(1));
                return;
            }
            String group = segments.length > 0 ? segments[0] : "";
            int from = 1;
            if (segments.length > 1 && segments[1].matches("v\\d+")) {
                from = 2;
            }
            StringBuilder rest = new StringBuilder();
            for (int i = from; i < segments.length; i++) {
                rest.append(i > from ? "/" : "").append(segments[i]);
            }
            Request request = new Request(exchange, group, rest.toString(), store, baseUrl, ossEndpoint());
            Object answer;
            try {
                answer = router.find(request).handle(request);
            } catch (ApiError e) {
                send(exchange, e.status, Json.obj("code", e.code, "message", e.getMessage()));
                return;
            } catch (RuntimeException e) {
                send(exchange, 500, Json.obj("code", "InternalError", "message", String.valueOf(e)));
                return;
            }
            if (answer == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                send(exchange, 200, answer instanceof JsonElement ? (JsonElement) answer : Json.of(answer));
            }
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

/*
 * Checks the api layer against an HttpServer bound to a free local port. setUp starts a server
 * whose one handler records the request URI and the Authorization and X-HB-Client-Type headers
 * into lastRequest, then answers by path: 200 with JSON for the api list, 401 with a code and
 * message body for the initialization call, and 500 with HTML for anything else. The tests point
 * the open api base URLs at this server through SharedPreferencesUtils, subscribe to wrapper
 * calls, and compare the subscriber's events with what the handler recorded. BaseApi.clearData in
 * setUp and Http.initializeUseData(0, null) in tearDown keep one test's services and login out of
 * the next.
 */
package zalverio.com.api;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.observers.TestSubscriber;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.ApiBaseUrlBean;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.HBOpenApiApiWrapper;
import zalverio.com.api.service.OpenApiApiWrapper;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the api layer adds, against a local server on 127.0.0.1: the open api base URLs come
 * from the app's settings, requests carry the app headers, and an error answer reaches the
 * subscriber as an HttpExceptionBean with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseApiTest {

    /**
     * A new server is built for each test in setUp and stopped with zero delay in tearDown.
     */
    private HttpServer server;
    /**
     * The handler writes on the server's thread while the test thread reads, hence the concurrent
     * map. Each key is overwritten, so only the latest request is kept.
     */
    private final Map<String, String> lastRequest = new ConcurrentHashMap<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        Http.initialize(RuntimeEnvironment.getApplication(), "3.2.0");
        // Port 0 lets the system choose a free port, which is read back when base is built; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            lastRequest.put("uri", exchange.getRequestURI().toString());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // A missing header is stored as "" because ConcurrentHashMap rejects null values; the
            // logged-out test then asserts "".
            lastRequest.put("auth", auth == null ? "" : auth);
            // String.valueOf turns a missing header into the text "null" for the same reason, so
            // the put never receives null.
            lastRequest.put("client", String.valueOf(exchange.getRequestHeaders().getFirst("X-HB-Client-Type")));
            int status;
            String body;
            // Only the path picks the answer. The query string is ignored here but is kept in the
            // recorded uri.
            if (path.equals("/open/basic/apis")) {
                status = 200;
                body = "{\"account\":{\"endpoint\":\"http://127.0.0.1/account\",\"version\":\"v1\"}}";
            } else if (path.equals("/open/hb/basic/apps/zalverio/initialization")) {
                status = 401;
                // The body carries a code and message that the error path must keep instead of the
                // HTTP status.
                body = "{\"code\":\"InvalidToken\",\"message\":\"login expired\"}";
            } else {
                status = 500;
                // A body that is not JSON, used for every other path, so the error falls back to
                // the HTTP status as its code.
                body = "<html>oops</html>";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the client reads
            // exactly the body.
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/open";
        // Drops the services a previous test built against its own server.
        BaseApi.clearData();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Resets to user 0 with no token so the next test starts logged out.
        Http.initializeUseData(0, null);
    }

    @Test
    public void openApiBaseUrlComesFromTheAppSettings() {
        // With no preference written yet, the getters return the CommonUrl constants and no dev
        // flag.
        assertEquals(CommonUrl.OpenApiBaseUrl, Http.getOpenApiBaseUrl());
        assertEquals(CommonUrl.HBOpenApiBaseUrl, Http.getHBOpenApiBaseUrl());
        assertNull(Http.getIsToRequestDev());

        // The keys ApiDialog writes; a URL without the final "/" still makes a usable base.
        SharedPreferencesUtils.setString("OpenApiBaseUrl", base);
        SharedPreferencesUtils.setBoolean(Http.TO_REQUEST_DEV, true);
        // The getter appends the "/", so ".../open" becomes ".../open/", and the call below lands
        // on the path /open/basic/apis.
        assertEquals(base + "/", Http.getOpenApiBaseUrl());
        // A true boolean under TO_REQUEST_DEV reads back as the string "1", which the request
        // sends as isDev=1.
        assertEquals("1", Http.getIsToRequestDev());

        // Logs in user 7 with token "tok". The asserts below show that this becomes the header
        // "HBAPI tok".
        Http.initializeUseData(7, "tok");
        TestSubscriber<ApiBaseUrlBean> ok = await(OpenApiApiWrapper.getInstance()
                .getApiInfo("zalverio-android", "3.2.0", Http.getIsToRequestDev()));
        ok.assertNoErrors();
        assertEquals("http://127.0.0.1/account", ok.getOnNextEvents().get(0).account.endpoint);
        // The three getApiInfo arguments go out as the client_type, version and isDev query
        // parameters, in that order.
        assertEquals("/open/basic/apis?client_type=zalverio-android&version=3.2.0&isDev=1", lastRequest.get("uri"));
        assertEquals("HBAPI tok", lastRequest.get("auth"));
        assertEquals("zalverio-android", lastRequest.get("client"));
    }

    @Test
    public void errorAnswersReachTheSubscriberAsHttpExceptionBean() {
        // This base already ends in "/". The initialization call then reaches the 401 route, and
        // getHBApiInfo reaches the 500 route.
        SharedPreferencesUtils.setString("HBOpenApiBase", base + "/hb/");
        final java.util.List<Integer> flags = new java.util.ArrayList<>();
        // Each flag the app-wide listener receives is appended to flags.
        UtilsCollection.initGlobalInterceptRequestExListener(flags::add);

        // Error code in the body: the login-expired answer keeps the server's code and message.
        Throwable expired = await(HBOpenApiApiWrapper.getInstance().GetBasicAppsZalverioInitiation())
                .getOnErrorEvents().get(0);
        assertEquals("InvalidToken", ((HttpExceptionBean) expired).getCode());
        assertEquals("login expired", expired.getMessage());
        // ... and the app-wide listener hears of it with flag 0, once.
        assertEquals(java.util.Collections.singletonList(0), flags);
        // Nobody logged in: no Authorization header.
        assertEquals("", lastRequest.get("auth"));

        // A body that is no JSON: the HTTP status stands as code.
        Throwable plain = await(HBOpenApiApiWrapper.getInstance().getHBApiInfo("zalverio-android", "3.2.0", null))
                .getOnErrorEvents().get(0);
        // The HTML body cannot be read as a code, so the error still arrives as HttpExceptionBean,
        // with "500" as its code.
        assertTrue(plain instanceof HttpExceptionBean);
        assertEquals("500", ((HttpExceptionBean) plain).getCode());
        // Still one flag: the 500 answer did not reach the listener, only the login-expired one
        // did.
        assertEquals(1, flags.size());
        // Removes the global listener so it does not outlive this test.
        UtilsCollection.initGlobalInterceptRequestExListener(null);
    }

    /**
     * The answer is delivered on the main thread: runs its looper until the call ends.
     */
    private static <T> TestSubscriber<T> await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        // The loop stops at the first error, at completion, or after 10 seconds. On timeout the
        // subscriber comes back without events, so a following get(0) fails with an index error.
        long deadline = System.currentTimeMillis() + 10000;
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getCompletions() == 0
                && System.currentTimeMillis() < deadline) {
            // idle runs whatever is queued on the main looper. The short sleep gives the io thread
            // time to finish the server round trip.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The loop keeps going until it ends or reaches the
                // deadline.
                Thread.currentThread().interrupt();
            }
        }
        return subscriber;
    }
}

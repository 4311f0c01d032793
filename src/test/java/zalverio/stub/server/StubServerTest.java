/*
 * Starts a new StubServer before each test and stops it after, then drives it over real HTTP
 * through call, which adds an optional "HBAPI" token and JSON body, reads the reply from the input
 * or error stream, and parses it as an object or array. The tests cover registration with an SMS
 * code, login and user info, then the shelf and the content feed with their paging. They also
 * reach into server.store() to read the sent SMS code and to mint tokens, skipping the HTTP steps
 * that would otherwise produce them.
 */
package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in server's own rules, over plain HTTP: accounts and codes, the shelf, the feed and
 * paging.
 */
public class StubServerTest {

    /**
     * A new instance for each test, so that each test works against its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so the port a test opened does not stay held.
        server.stop();
    }

    /**
     * Status and parsed body of one call.
     */
    private static final class Answer {
        /**
         * Set only when the reply text starts with "{"; list is set only for "[". Both stay null
         * for an empty reply such as a 204.
         */
        int status;
        JsonObject body;
        JsonArray list;
    }

    private Answer call(String method, String path, String token, String json) throws IOException {
        // The paths here have no leading slash, so they rely on url() ending in one.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            // Leaving the token out makes the request anonymous, and userinfo answers that with
            // 401 "InvalidToken".
            c.setRequestProperty("Authorization", "HBAPI " + token);
        }
        if (json != null) {
            // This must be set before getOutputStream; the body is written before getResponseCode
            // sends the request.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer a = new Answer();
        a.status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for statuses of 400 and up, so error bodies
        // come from getErrorStream. That stream can be null when there is no body, hence the check
        // below.
        InputStream in = a.status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        // The first character chooses the type, with no trimming, so a reply with leading
        // whitespace leaves both fields null.
        if (text.startsWith("{")) {
            a.body = Json.parse(text).getAsJsonObject();
        } else if (text.startsWith("[")) {
            a.list = Json.parse(text).getAsJsonArray();
        }
        return a;
    }

    @Test
    public void registerNeedsTheKeptCodeAndLoginChecksTheStoredPassword() throws IOException {
        // This is an unclosed JSON prefix; each call appends its own fields and the closing brace.
        String mobile = "{\"mobile\":\"13911112222\",\"mobile_country_code\":86";
        assertEquals(200, call("POST", "sms/v1/codes", null, mobile + ",\"type\":\"register\"}").status);
        // The stored code is keyed as "country code:mobile", so 86 and 13911112222 give
        // "86:13911112222".
        String code = server.store().smsCode("86:13911112222");
        assertNotNull(code);
        // verify_code reports through its "result" field, which the test reads instead of the
        // status.
        assertEquals("fail", call("POST", "sms/v1/verify_code", null, mobile + ",\"code\":\"000000x\"}").body.get("result").getAsString());
        assertEquals("pass", call("POST", "sms/v1/verify_code", null, mobile + ",\"code\":\"" + code + "\"}").body.get("result").getAsString());

        // A code that cannot match the stored one is refused with the error code "InvalidCode".
        Answer wrongCode = call("POST", "account/v1/register", null, mobile + ",\"code\":\"000000x\",\"password\":\"pass1234\"}");
        assertEquals("InvalidCode", wrongCode.body.get("code").getAsString());
        Answer registered = call("POST", "account/v1/register", null, mobile + ",\"code\":\"" + code + "\",\"password\":\"pass1234\",\"user_name\":\"Zoe\"}");
        assertEquals(200, registered.status);
        // Registering the same number again is refused with "AccountHasExist", even with the right
        // code.
        assertEquals("AccountHasExist", call("POST", "account/v1/register", null,
                mobile + ",\"code\":\"" + code + "\",\"password\":\"x\"}").body.get("code").getAsString());

        Answer login = call("POST", "account/v1/login", null, "{\"account\":\"13911112222\",\"password\":\"pass1234\"}");
        assertEquals(200, login.status);
        // A matching user_id shows that login found the account made by register.
        assertEquals(registered.body.get("user_id"), login.body.get("user_id"));
        String token = login.body.get("token").getAsString();
        Answer me = call("GET", "account/v1/userinfo", token, null);
        assertEquals("Zoe", me.body.get("user_name").getAsString());
        // The user info reply carries no password field.
        assertFalse(me.body.has("password"));

        Answer wrong = call("POST", "account/v1/login", null, "{\"account\":\"13911112222\",\"password\":\"nope\"}");
        assertEquals(400, wrong.status);
        assertEquals("InvalidPassword", wrong.body.get("code").getAsString());
        assertEquals("AccountNotExist", call("POST", "account/v1/login", null,
                "{\"account\":\"19900000000\",\"password\":\"x\"}").body.get("code").getAsString());
        Answer anonymous = call("GET", "account/v1/userinfo", null, null);
        assertEquals(401, anonymous.status);
        assertEquals("InvalidToken", anonymous.body.get("code").getAsString());
    }

    @Test
    public void shelfAndFeedShowWhatWasAddedAndPageByTheirParameters() throws IOException {
        // This is a token for user 1, made directly in the store without logging in.
        String token = server.store().newToken(1);
        // User 1's shelf already holds one book, so adding 102 and 103 brings it to 3.
        assertEquals(1, call("GET", "bookshelf/v1/bookshelf", token, null).body.get("total_count").getAsInt());
        assertEquals(204, call("POST", "bookshelf/v1/bookshelf", token, "{\"goods_ids\":[102,103]}").status);
        // An unknown goods id gives 404.
        assertEquals(404, call("POST", "bookshelf/v1/bookshelf", token, "{\"goods_ids\":[999]}").status);

        // For 3 books at 2 per page, total_pages is 2 and next_page is 2. Page 2 holds 1 item, and
        // its next_page is JSON null.
        Answer first = call("GET", "bookshelf/v1/bookshelf?page=1&per_page=2", token, null);
        assertEquals(3, first.body.get("total_count").getAsInt());
        assertEquals(2, first.body.get("total_pages").getAsInt());
        assertEquals(2, first.body.get("next_page").getAsInt());
        // Newest first: the last book added leads.
        assertEquals(103, first.body.getAsJsonArray("items").get(0).getAsJsonObject().get("goods_id").getAsInt());
        Answer second = call("GET", "bookshelf/v1/bookshelf?page=2&per_page=2", token, null);
        assertEquals(1, second.body.getAsJsonArray("items").size());
        assertTrue(second.body.get("next_page").isJsonNull());
        // Another user's shelf is not this one.
        assertEquals(0, call("GET", "bookshelf/v1/bookshelf", server.store().newToken(2), null).body.get("total_count").getAsInt());

        // Content made only of spaces is rejected with 400.
        assertEquals(400, call("POST", "content/v1/contents", token, "{\"content\":\"  \"}").status);
        Answer diary = call("POST", "content/v1/contents", token, "{\"content\":\"We read Counting Apples\",\"isbn_id\":1003,\"is_open\":1}");
        int id = diary.body.get("content_id").getAsInt();
        // The feed is read without a token. With offset 0 and limit 1, next is 1 and the new diary
        // comes first. At the end of the feed, next is -1.
        Answer feed = call("GET", "content/v1/contents?offset=0&limit=1", null, null);
        assertEquals(id, feed.body.getAsJsonArray("items").get(0).getAsJsonObject().get("content_id").getAsInt());
        assertEquals(1, feed.body.get("next").getAsInt());
        Answer rest = call("GET", "content/v1/contents?offset=1&limit=5", null, null);
        assertEquals(-1, rest.body.get("next").getAsInt());
        assertEquals(1, call("GET", "content/v1/books/1003/contents", null, null).body.getAsJsonArray("items").size());
    }
}

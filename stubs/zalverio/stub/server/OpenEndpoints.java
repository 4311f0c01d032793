package zalverio.stub.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The open api (OpenApiService at the OpenApiBaseUrl setting, HBOpenApiService at HBOpenApiBase):
 * basic/apis names this server's own address for each service group, so that every service the
 * app builds from those answers reaches this server; provinces and cities; the start-up settings.
 */
final class OpenEndpoints {

    static final String[] OPEN_GROUPS = {"account", "ayb", "sms", "user"};
    static final String[] HB_GROUPS = {"user", "article", "activity", "bookshelf", "chat", "content", "course",
            "search", "order", "mission", "company"};

    private OpenEndpoints() {
    }

    static void register(Router r) {
        r.get("open", "basic/apis", req -> groups(req, OPEN_GROUPS));
        r.get("hbopen", "basic/apis", req -> groups(req, HB_GROUPS));
        r.get("hbopen", "basic/apps/zalverio/initialization", req -> Json.obj(
                "img_styles", Json.obj("thumb", "?x-oss-process=style/thumb", "middle", "?x-oss-process=style/middle"),
                "urls", Json.obj("about_url_path", req.baseUrl() + "about"),
                // no customer-service line here: the app falls back to its own number
                "contact", Json.obj("tel", ""),
                "server_time", Json.now()));
        r.get("open", "misc/provinces", req -> Json.arr(req.store.all("provinces")));
        r.get("open", "misc/provinces/{province_id}/cities",
                req -> Json.arr(req.store.where("cities", "province_id", req.intParam("province_id"))));
    }

    /**
     * {group: {endpoint, version}} for the asked client; the client_type and version queries are
     * required, as the app always sends them.
     */
    private static JsonObject groups(Request req, String[] names) {
        if (req.query("client_type") == null || req.query("version") == null) {
            throw ApiError.invalid("client_type and version are required");
        }
        JsonObject answer = new JsonObject();
        for (String name : names) {
            answer.add(name, Json.obj("endpoint", req.baseUrl() + name, "version", "ayb".equals(name) ? "v2" : "v1",
                    "is_dev", req.query("isDev") != null));
        }
        return answer;
    }
}

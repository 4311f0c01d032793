/*
 * Registers on a Router the sms, account and user routes of a local imitation server, each a
 * handler that reads the Request's JSON body or query and writes to the JsonObjects the shared
 * Store hands back. A kept SMS code is keyed by country code and mobile, with 86 when the body
 * names no country, and gates phone login, password reset, account activation and mobile binding;
 * register checks it only when the body carries a code. Login, registration and third-party
 * binding each hand out a new Store token through session. Babies are read, changed and deleted
 * only through ownBaby, which refuses another user's baby with a 403.
 */
package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Accounts, SMS codes, user info and babies (AccountApiWrapper, SmSService, BabyApiApiWrapper,
 * UserApiApiWrapper): register stores a user, login checks the stored password and hands out a
 * token, an SMS code is kept and checked, the babies are the logged-in user's own.
 */
final class AccountEndpoints {

    /** The role names by the codes the app sends. */
    private static final String[] ROLE_NAMES = {"", "妈妈", "爸爸", "老师"};

    private AccountEndpoints() {
    }

    static void register(Router r) {
        // SMS codes (SmSService on the sms group).
        r.post("sms", "codes", AccountEndpoints::sendCode);
        r.post("sms", "verify_code", req -> Json.obj("result", codeMatches(req.store, req.json()) ? "pass" : "fail"));

        // AccountService (account group).
        r.post("account", "register", AccountEndpoints::register);
        r.post("account", "login", AccountEndpoints::login);
        r.post("account", "phone_login", AccountEndpoints::phoneLogin);
        r.get("account", "account_exist", req -> {
            JsonObject user = findAccount(req.store, req.query("account"));
            return Json.obj("exist", user != null ? "yes" : "no");
        });
        r.get("account", "is_sns_account", req -> {
            JsonObject user = findAccount(req.store, req.query("mobile"));
            return Json.obj("is_sns", user != null && Json.str(user, "sns_user_id") != null ? 1 : 0);
        });
        r.get("account", "oauth_account", req -> {
            JsonObject user = req.store.findWhere("users", "sns_user_id", req.query("sns_user_id"));
            if (user == null) {
                return Json.obj("binded", "false");
            }
            int id = Json.intOr(user, "user_id", 0);
            return Json.obj("binded", "true", "user_id", id, "token", req.store.newToken(id),
                    "accid_token", user.get("accid_token"));
        });
        r.post("account", "oauth_account", AccountEndpoints::bindThirdAccount);
        r.post("account", "reset_password", req -> setPassword(req, false));
        r.post("account", "activate_account", req -> setPassword(req, true));
        r.put("account", "password", req -> {
            JsonObject user = req.user();
            JsonObject body = req.json();
            if (!Json.same(user.get("password"), Json.str(body, "old_password"))) {
                throw new ApiError(400, "InvalidPassword", "wrong password");
            }
            String password = Json.str(body, "new_password");
            if (password == null || password.length() < 6) {
                throw new ApiError(400, "ValidationError", "new password too short");
            }
            user.addProperty("password", password);
            return Json.obj("message", "password changed");
        });
        r.post("account", "bind_mobile", req -> {
            JsonObject body = req.json();
            JsonObject user = req.user();
            if (!codeMatches(req.store, body)) {
                throw new ApiError(400, "InvalidCode", "wrong code");
            }
            if (findAccount(req.store, Json.str(body, "mobile")) != null) {
                throw new ApiError(400, "AccountHasExist", "mobile already bound");
            }
            user.addProperty("mobile_phone", Json.str(body, "mobile"));
            return Json.obj("mobile", user.get("mobile_phone"));
        });
        r.get("account", "userinfo", req -> publicUser(req.store, req.user()));
        r.put("account", "userinfo", req -> {
            JsonObject user = req.user();
            req.store.update(user, req.json(), "user_name", "avatar", "signature", "lecturer_desc", "promoter_desc");
            if (req.json().has("role")) {
                // The app sends role codes and shows the names: 1 妈妈, 2 爸爸, 3 老师.
                List<String> names = new java.util.ArrayList<>();
                for (com.google.gson.JsonElement code : req.json().getAsJsonArray("role")) {
                    names.add(ROLE_NAMES[Integer.parseInt(code.getAsString())]);
                }
                // A user with no role has none listed (the screen shows the first one listed).
                if (names.isEmpty()) {
                    user.remove("role");
                } else {
                    user.add("role", Json.arr(names));
                }
            }
            String cover = Json.str(req.json(), "cover");
            if (cover != null) {
                user.add("covers", Json.arr(java.util.Collections.singletonList(cover)));
            }
            return publicUser(req.store, user);
        });
        r.post("account", "users/avatars", req -> {
            JsonObject user = req.user();
            user.addProperty("avatar", req.storeUploadedFile("avatars"));
            return Json.obj("avatar", user.get("avatar"));
        });
        r.post("account", "users/covers", req -> {
            JsonObject user = req.user();
            String url = req.storeUploadedFile("covers");
            user.add("covers", Json.arr(java.util.Collections.singletonList(url)));
            return Json.obj("cover", url, "url", url);
        });
        r.post("account", "feedbacks/images", req -> {
            req.user();
            // One URL a picture, in the order of the body's files.
            List<String> urls = new java.util.ArrayList<>();
            for (Multipart.Part part : Multipart.parse(req.contentType, req.body)) {
                if (part.filename != null) {
                    String path = "files/feedbacks/" + System.nanoTime() + "-" + part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                    req.store.putFile(path, part.data, part.contentType == null ? "application/octet-stream" : part.contentType);
                    urls.add(req.baseUrl() + path);
                }
            }
            return Json.arr(urls);
        });
        r.post("account", "feedbacks", req -> {
            JsonObject body = req.json();
            if (Json.str(body, "content") == null) {
                throw ApiError.invalid("content is required");
            }
            JsonObject row = Json.copy(body);
            row.addProperty("user_id", req.uid());
            row.addProperty("created_at", Json.now());
            return Json.copy(req.store.insert("feedbacks", "feedback_id", row));
        });
        r.get("account", "user/urls", req -> {
            req.user();
            return Json.obj("store_url", req.baseUrl() + "store");
        });
        r.get("account", "logoff", req -> {
            boolean loggedOff = Json.intOr(req.user(), "log_off", 0) == 1;
            return Json.obj("status", loggedOff ? "no" : "yes", "message", loggedOff ? "已申请注销" : "");
        });
        r.post("account", "logoff", req -> {
            req.user().addProperty("log_off", 1);
            return "ok";
        });
        r.post("account", "logoff/revoke", req -> {
            JsonObject user = findAccount(req.store, Json.str(req.json(), "account"));
            if (user == null) {
                throw new ApiError(404, "AccountNotExist", "account does not exist");
            }
            user.addProperty("log_off", 0);
            return "ok";
        });
        r.post("account", "logout", req -> {
            req.user();
            req.store.dropToken(req.token());
            return "ok";
        });
        r.get("account", "oss/audio", AccountEndpoints::ossCredentials);
        r.get("account", "vod/videos/{video_id}", req -> {
            JsonObject video = req.store.get("resources", "resource_id", req.param("video_id"));
            String url = Json.str(video, "url");
            return Json.obj("playSet", Json.arr(java.util.Collections.singletonList(
                    Json.obj("definition", 0, "url", url))), "f0", url, "f10", url, "f20", url, "f30", url);
        });
        r.get("account", "apps/version", req -> Json.copy(req.store.get("app_versions", "kind", "apk")));
        r.get("account", "apps/patch", req -> {
            JsonObject patch = req.store.findWhere("app_versions", "kind", "patch", "version", req.query("version"));
            return patch == null ? Json.obj("has_patch", false) : Json.copy(patch);
        });
        for (String kind : new String[]{"patch", "configuration", "error"}) {
            r.post("account", "logs/" + kind, req -> {
                JsonObject row = req.json();
                row.addProperty("kind", kind);
                row.addProperty("created_at", Json.now());
                req.store.insert("logs", "log_id", row);
                return null;
            });
        }

        // UserApiService (user group).
        r.get("user", "users/{user_id}", req -> {
            JsonObject user = publicUser(req.store, req.store.get("users", "user_id", req.intParam("user_id")));
            Integer me = req.userId();
            user.addProperty("friend_status", me != null && req.store.findWhere("follows", "user_id", me,
                    "follow_user_id", req.intParam("user_id")) != null ? 1 : 0);
            user.add("location", Json.obj("province", Json.str(user, "province"), "city", Json.str(user, "city")));
            user.addProperty("followers_count", req.store.where("follows", "follow_user_id", req.intParam("user_id")).size());
            user.addProperty("following_count", req.store.where("follows", "user_id", req.intParam("user_id")).size());
            user.addProperty("contents_count", req.store.where("contents", "user_id", req.intParam("user_id")).size());
            return user;
        });
        r.get("user", "sharing/app", req -> Json.obj("share", Json.obj("url", req.baseUrl() + "share/app?open_id="
                + (req.query("open_id") == null ? "" : req.query("open_id")), "title", "Reading Club", "content", "", "image", "")));

        // BabyApiService (user group): the logged-in user's own babies.
        r.get("user", "babies", req -> Json.arr(req.store.where("babies", "user_id", req.uid())));
        r.post("user", "babies", AccountEndpoints::addBaby);
        r.get("user", "babies/{baby_id}", req -> {
            JsonObject baby = Json.copy(ownBaby(req));
            baby.addProperty("contents_count", req.store.where("contents", "baby_id", baby.get("baby_id")).size());
            return baby;
        });
        r.put("user", "babies/{baby_id}", AccountEndpoints::modifyBaby);
        r.delete("user", "babies/{baby_id}", req -> {
            ownBaby(req);
            req.store.remove("babies", "baby_id", req.intParam("baby_id"));
            return null;
        });
        r.post("user", "babies/avatars", req -> {
            req.user();
            return Json.obj("avatar", req.storeUploadedFile("babies"));
        });
        // The questionnaire comes before the baby is added: asked for the picked birthday, each
        // answer leads to the question after it; the last answer's option gives the stage.
        r.get("user", "babies/questionnaire", req -> {
            birthday(req);
            List<JsonObject> questions = req.store.all("questions");
            return questions.isEmpty() ? Json.obj("need_qstnaire", "0")
                    : Json.obj("need_qstnaire", "1", "qa", Json.copy(questions.get(0)));
        });
        r.put("user", "babies/questionnaire/{qst_key}", req -> {
            birthday(req);
            JsonObject question = req.store.get("questions", "qst_key", req.param("qst_key"));
            String answer = Json.str(req.json(), "answer");
            JsonObject option = null;
            for (JsonElement o : question.getAsJsonArray("answers")) {
                if (Json.same(o.getAsJsonObject().get("option"), answer)) {
                    option = o.getAsJsonObject();
                }
            }
            if (option == null) {
                throw ApiError.invalid("answer must be one of the question's options");
            }
            List<JsonObject> questions = req.store.all("questions");
            int next = questions.indexOf(question) + 1;
            if (next < questions.size()) {
                return Json.obj("need_qstnaire", "1", "qa", Json.copy(questions.get(next)));
            }
            JsonObject channel = req.store.find("channels", "age_range", Json.str(option, "desc"));
            return Json.obj("need_qstnaire", "0", "stage", Json.str(option, "desc"),
                    "channel_name", channel == null ? null : Json.str(channel, "age_name"));
        });
    }

    private static String birthday(Request req) {
        String birthday = req.query("birthday");
        if (birthday == null || !birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            throw ApiError.invalid("birthday must be a date (yyyy-MM-dd)");
        }
        return birthday;
    }

    /**
     * The key of a kept code: country code, mobile and the code's purpose.
     */
    private static String codeKey(JsonObject body) {
        String country = Json.first(body, "mobile_country_code", "country_code", "country");
        return (country == null ? "86" : country) + ":" + Json.first(body, "mobile", "mobile_phone", "phone", "account");
    }

    private static Object sendCode(Request req) {
        JsonObject body = req.json();
        if (Json.first(body, "mobile", "mobile_phone", "phone", "account") == null) {
            throw ApiError.invalid("mobile is required");
        }
        String code = req.store.newSmsCode(codeKey(body));
        // No SMS leaves this machine: the code is printed, as the message would have shown it.
        System.out.println("[stub sms] " + codeKey(body) + " code " + code);
        return Json.obj("message", "sent");
    }

    static boolean codeMatches(Store store, JsonObject body) {
        String code = Json.first(body, "code", "verify_code", "sms_code");
        String kept = store.smsCode(codeKey(body));
        return code != null && code.equals(kept);
    }

    static JsonObject findAccount(Store store, String account) {
        if (account == null) {
            return null;
        }
        JsonObject user = store.find("users", "mobile_phone", account);
        return user != null ? user : store.find("users", "user_name", account);
    }

    static JsonObject publicUser(Store store, JsonObject user) {
        JsonObject out = Json.copy(user);
        out.remove("password");
        JsonArray babies = new JsonArray();
        for (JsonObject baby : store.where("babies", "user_id", Json.intOr(user, "user_id", 0))) {
            JsonObject b = Json.copy(baby);
            b.add("age_desc", baby.get("stage"));
            babies.add(b);
        }
        out.add("babies", babies);
        return out;
    }

    private static JsonObject session(Store store, JsonObject user) {
        int id = Json.intOr(user, "user_id", 0);
        return Json.obj("user_id", id, "token", store.newToken(id), "accid_token", user.get("accid_token"),
                "continue_url", "");
    }

    private static Object register(Request req) {
        JsonObject body = req.json();
        String mobile = Json.first(body, "mobile", "mobile_phone", "account");
        String password = Json.first(body, "password", "pwd");
        if (mobile == null || password == null) {
            throw ApiError.invalid("mobile and password are required");
        }
        if (findAccount(req.store, mobile) != null) {
            throw new ApiError(400, "AccountHasExist", "account exists");
        }
        if (Json.first(body, "code", "verify_code") != null && !codeMatches(req.store, body)) {
            throw new ApiError(400, "InvalidCode", "wrong code");
        }
        String name = Json.first(body, "user_name", "nickname");
        JsonObject user = Json.obj("mobile_phone", mobile,
                "country_code", Json.intOr(body, "mobile_country_code", Json.intOr(body, "country_code", 86)),
                "password", password, "user_name", name == null || name.isEmpty() ? mobile : name, "avatar", "",
                "covers", new JsonArray(),
                "signature", "", "province", "", "city", "", "is_partner_lecturer", 0, "is_promoter", 0,
                "has_reading_punch", 0, "created_at", Json.now());
        req.store.insert("users", "user_id", user);
        user.addProperty("accid_token", "accid-" + user.get("user_id").getAsString());
        return session(req.store, user);
    }

    private static Object login(Request req) {
        JsonObject body = req.json();
        JsonObject user = findAccount(req.store, Json.first(body, "account", "mobile", "user_name", "username"));
        if (user == null) {
            throw new ApiError(404, "AccountNotExist", "account does not exist");
        }
        String stored = Json.str(user, "password");
        if (stored == null || stored.isEmpty()) {
            throw new ApiError(400, "EmptyPassword", "account has no password yet");
        }
        if (!stored.equals(Json.first(body, "password", "pwd"))) {
            throw new ApiError(400, "InvalidPassword", "wrong password");
        }
        return session(req.store, user);
    }

    private static Object phoneLogin(Request req) {
        JsonObject body = req.json();
        if (!codeMatches(req.store, body)) {
            throw new ApiError(400, "InvalidCode", "wrong code");
        }
        JsonObject user = findAccount(req.store, Json.first(body, "mobile", "mobile_phone", "account"));
        if (user == null) {
            throw new ApiError(404, "AccountNotExist", "account does not exist");
        }
        return session(req.store, user);
    }

    private static Object bindThirdAccount(Request req) {
        JsonObject body = req.json();
        String account = Json.first(body, "account", "mobile");
        JsonObject user = findAccount(req.store, account);
        if ("bindonly".equals(Json.str(body, "bind_type"))) {
            if (user == null) {
                throw new ApiError(404, "AccountNotExist", "account does not exist");
            }
            if (!Json.same(user.get("password"), Json.str(body, "password"))) {
                throw new ApiError(400, "InvalidPassword", "wrong password");
            }
        } else {
            if (user != null) {
                throw new ApiError(400, "AccountHasExist", "account exists");
            }
            user = Json.obj("mobile_phone", account, "password", Json.str(body, "password"),
                    "user_name", Json.first(body, "user_name", "nickname"), "avatar", Json.str(body, "avatar"),
                    "country_code", 86);
            req.store.insert("users", "user_id", user);
        }
        user.addProperty("sns_user_id", Json.str(body, "sns_user_id"));
        return session(req.store, user);
    }

    /**
     * reset_password: a known account gets a new password, with the SMS code; activate_account the
     * same for an account without one.
     */
    private static Object setPassword(Request req, boolean activate) {
        JsonObject body = req.json();
        JsonObject user = findAccount(req.store, Json.first(body, "mobile", "mobile_phone", "account"));
        if (user == null) {
            throw new ApiError(404, "AccountNotExist", "account does not exist");
        }
        if (!codeMatches(req.store, body)) {
            throw new ApiError(400, "InvalidCode", "wrong code");
        }
        String password = Json.first(body, "password", "pwd");
        if (password == null) {
            throw ApiError.invalid("password is required");
        }
        user.addProperty("password", password);
        return Json.obj("message", "success");
    }

    private static JsonObject ownBaby(Request req) {
        JsonObject baby = req.store.get("babies", "baby_id", req.intParam("baby_id"));
        if (!Json.same(baby.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your baby");
        }
        return baby;
    }

    private static Object addBaby(Request req) {
        JsonObject body = req.json();
        if (Json.str(body, "name") == null) {
            throw ApiError.invalid("name is required");
        }
        JsonObject baby = Json.obj("user_id", req.uid(), "is_selected", 0, "read_rank", "0%", "days", 0, "read_count", 0);
        req.store.update(baby, body, "name", "sex", "birthday", "avatar", "stage");
        List<JsonObject> own = req.store.where("babies", "user_id", req.uid());
        if (own.isEmpty()) {
            baby.addProperty("is_selected", 1);
        }
        return Json.copy(req.store.insert("babies", "baby_id", baby));
    }

    private static Object modifyBaby(Request req) {
        JsonObject baby = ownBaby(req);
        JsonObject body = req.json();
        req.store.update(baby, body, "sex", "birthday", "avatar", "stage");
        if (Json.str(body, "baby_name") != null) {
            baby.addProperty("name", Json.str(body, "baby_name"));
        }
        if (Json.intOr(body, "is_selected", 0) == 1) {
            // One selected baby per user.
            for (JsonObject other : req.store.where("babies", "user_id", req.uid())) {
                other.addProperty("is_selected", other == baby ? 1 : 0);
            }
        }
        return Json.copy(baby);
    }

    /**
     * The upload credentials: this server's OSS port as the endpoint, its "oss" bucket, and the
     * bucket's address on this server for reading the uploaded objects back.
     */
    private static Object ossCredentials(Request req) {
        req.user();
        return Json.obj("credentials", Json.obj("AccessKeyId", "STS.stub", "AccessKeySecret", "stub-secret",
                "SecurityToken", req.store.newToken(req.uid()), "Expiration", "2099-01-01T00:00:00Z"),
                "bucket", Oss.BUCKET, "endpoint", req.ossEndpoint, "domain", req.baseUrl() + Oss.BUCKET + "/");
    }
}

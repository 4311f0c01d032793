package zalverio.stub.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Reading missions (MissionApiService): create, edit, join, the members, their diaries (a diary
 * written with a mission_id counts as that day's punch), the punch records of a month and the
 * ranking by punch days.
 */
final class MissionEndpoints {

    private MissionEndpoints() {
    }

    static void register(Router r) {
        r.put("mission", "missions/validation/title", req -> {
            String title = Json.str(req.json(), "title");
            if (title == null || title.trim().isEmpty()) {
                throw ApiError.invalid("title is required");
            }
            if (req.store.find("missions", "title", title.trim()) != null) {
                throw new ApiError(400, "TitleExists", "a mission with this title exists");
            }
            return null;
        });
        r.post("mission", "missions", req -> {
            JsonObject body = req.json();
            String title = Json.str(body, "title");
            if (title == null || title.trim().isEmpty()) {
                throw ApiError.invalid("title is required");
            }
            if (req.store.find("missions", "title", title.trim()) != null) {
                throw new ApiError(400, "TitleExists", "a mission with this title exists");
            }
            JsonObject row = Json.obj("user_id", req.uid(), "title", title.trim(), "is_recommend", 0,
                    "created_at", Json.now());
            req.store.update(row, body, "notice", "cover", "type", "cycle", "begin_at", "end_at");
            int cycle = Json.intOr(body, "cycle", 0);
            if (Json.str(row, "end_at") == null && cycle > 0 && Json.str(row, "begin_at") != null) {
                // A fixed cycle ends cycle - 1 days after its start.
                try {
                    row.addProperty("end_at", LocalDate.parse(Json.str(row, "begin_at")).plusDays(cycle - 1).toString());
                } catch (DateTimeParseException e) {
                    throw ApiError.invalid("begin_at must be a date (yyyy-MM-dd)");
                }
            }
            req.store.insert("missions", "mission_id", row);
            req.store.insert("mission_users", "id", Json.obj("mission_id", row.get("mission_id"), "user_id", req.uid()));
            return mission(req, row);
        });
        r.get("mission", "missions/recommend", req -> Paging.page(views(req,
                ContentEndpoints.filter(req.store.all("missions"), "is_recommend", 1)), req.intQuery("page"), req.intQuery("per_page")));
        r.get("mission", "missions/contents", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : ContentEndpoints.feed(req)) {
                if (Json.str(c, "mission_id") != null) {
                    rows.add(c);
                }
            }
            return ContentEndpoints.offset(req, rows);
        });
        r.post("mission", "missions/image", req -> {
            req.user();
            return Json.obj("cover", req.storeUploadedFile("missions"));
        });
        r.get("mission", "missions/{mission_id}", req -> mission(req, one(req)));
        r.put("mission", "missions/{mission_id}", req -> {
            JsonObject m = one(req);
            if (!Json.same(m.get("user_id"), req.uid())) {
                throw new ApiError(403, "Forbidden", "not your mission");
            }
            req.store.update(m, req.json(), "notice");
            m.addProperty("notice_updated_at", System.currentTimeMillis() / 1000);
            return mission(req, m);
        });
        r.put("mission", "missions/{mission_id}/join", req -> {
            JsonObject m = one(req);
            if (req.store.findWhere("mission_users", "mission_id", m.get("mission_id"), "user_id", req.uid()) == null) {
                req.store.insert("mission_users", "id", Json.obj("mission_id", m.get("mission_id"), "user_id", req.uid()));
            }
            return null;
        });
        r.get("mission", "missions/{mission_id}/contents", req -> {
            one(req);
            return ContentEndpoints.offset(req, ContentEndpoints.filter(ContentEndpoints.feed(req), "mission_id", req.param("mission_id")));
        });
        r.get("mission", "missions/{mission_id}/users", req -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject mu : req.store.where("mission_users", "mission_id", one(req).get("mission_id"))) {
                JsonObject u = req.store.find("users", "user_id", mu.get("user_id"));
                if (u != null) {
                    users.add(Json.obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", u.get("avatar")));
                }
            }
            return Paging.page(users, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.get("mission", "missions/{mission_id}/ranking", req -> {
            JsonObject m = one(req);
            List<JsonObject> ranking = new ArrayList<>();
            for (JsonObject mu : req.store.where("mission_users", "mission_id", m.get("mission_id"))) {
                JsonObject u = req.store.find("users", "user_id", mu.get("user_id"));
                if (u != null) {
                    int days = punchDays(req, m, u.get("user_id").getAsInt()).size();
                    ranking.add(Json.obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", u.get("avatar"),
                            "hold_days", days, "energy_value", days * 10));
                }
            }
            ranking.sort((a, b) -> Json.intOr(b, "hold_days", 0) - Json.intOr(a, "hold_days", 0));
            JsonObject mine = null;
            Integer me = req.userId();
            for (int i = 0; i < ranking.size(); i++) {
                ranking.get(i).addProperty("rank", i + 1);
                if (Json.same(ranking.get(i).get("user_id"), me)) {
                    mine = ranking.get(i);
                }
            }
            if (mine == null && me != null) {
                // A viewer who is no member has no place: rank 0.
                JsonObject u = req.store.get("users", "user_id", me);
                mine = Json.obj("user_id", me, "user_name", u.get("user_name"), "avatar", u.get("avatar"),
                        "hold_days", 0, "energy_value", 0, "rank", 0);
            }
            JsonObject page = Paging.page(ranking, req.intQuery("page"), req.intQuery("per_page"));
            page.add("user", Json.of(mine == null ? null : Json.copy(mine)));
            return page;
        });
        r.get("mission", "missions/{mission_id}/records", req -> {
            String month = req.query("month") == null ? "" : req.query("month");
            List<String> days = new ArrayList<>();
            for (String day : punchDays(req, one(req), req.uid())) {
                if (day.startsWith(month)) {
                    days.add(day);
                }
            }
            return Json.obj("records", days);
        });
        r.get("mission", "users/{user_id}/missions", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mu : req.store.where("mission_users", "user_id", req.param("user_id"))) {
                JsonObject m = req.store.find("missions", "mission_id", mu.get("mission_id"));
                if (m != null) {
                    rows.add(mission(req, m));
                }
            }
            return Paging.page(rows, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.get("mission", "users/{user_id}/missions/{mission_id}/contents", req -> {
            one(req);
            List<JsonObject> rows = ContentEndpoints.filter(ContentEndpoints.filter(ContentEndpoints.feed(req),
                    "mission_id", req.param("mission_id")), "user_id", req.param("user_id"));
            JsonObject page = ContentEndpoints.offset(req, rows);
            page.addProperty("content_count", rows.size());
            return page;
        });
    }

    private static JsonObject one(Request req) {
        return req.store.get("missions", "mission_id", req.param("mission_id"));
    }

    private static List<JsonObject> views(Request req, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(mission(req, row));
        }
        return out;
    }

    /**
     * The days (yyyy-MM-dd) on which the user wrote a diary for the mission.
     */
    private static Set<String> punchDays(Request req, JsonObject m, int uid) {
        Set<String> days = new TreeSet<>();
        for (JsonObject c : ContentEndpoints.filter(req.store.where("contents", "mission_id", m.get("mission_id")), "user_id", uid)) {
            String at = Json.str(c, "create_at_format");
            if (at != null && at.length() >= 10) {
                days.add(at.substring(0, 10));
            }
        }
        return days;
    }

    /**
     * The app's mission status on the given day, from the mission's dates: 2 not started before
     * begin_at, 3 done after end_at (none for an open-ended mission), else 1 running.
     */
    static int status(JsonObject row, LocalDate today) {
        String begin = Json.str(row, "begin_at");
        String end = Json.str(row, "end_at");
        if (begin != null && begin.length() >= 10 && LocalDate.parse(begin.substring(0, 10)).isAfter(today)) {
            return 2;
        }
        if (end != null && end.length() >= 10 && LocalDate.parse(end.substring(0, 10)).isBefore(today)) {
            return 3;
        }
        return 1;
    }

    /**
     * A mission as the UserMissions bean has it, with the viewer's is_joined and punch days, and
     * its member count as addition.
     */
    static JsonObject mission(Request req, JsonObject row) {
        JsonObject m = Json.copy(row);
        JsonObject owner = req.store.find("users", "user_id", row.get("user_id"));
        if (owner != null) {
            m.add("user_name", owner.get("user_name"));
            m.add("user_avatar", owner.get("avatar"));
        }
        Integer me = req.userId();
        boolean joined = me != null && req.store.findWhere("mission_users", "mission_id", row.get("mission_id"), "user_id", me) != null;
        m.addProperty("is_joined", joined ? 1 : 0);
        m.addProperty("addition", req.store.where("mission_users", "mission_id", row.get("mission_id")).size());
        m.addProperty("hold_days", String.valueOf(me == null ? 0 : punchDays(req, row, me).size()));
        m.addProperty("status", status(row, LocalDate.now()));
        m.add("share", Json.obj("url", req.baseUrl() + "missions/" + row.get("mission_id"), "title", row.get("title"),
                "content", row.get("notice"), "image", row.get("cover")));
        m.remove("is_recommend");
        m.remove("join_count");
        return m;
    }
}

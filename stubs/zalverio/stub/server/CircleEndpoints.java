package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The reading circle around the feed: activities and their ads (ActivityApiService), articles and
 * columns (ArticleService), the company pages (CompanyService), follows (FollowingApiService),
 * messages (MessageApiService), clubs and classes (ClubApiService, ClassApiService) and chat
 * groups (ChatApiService).
 */
final class CircleEndpoints {

    private CircleEndpoints() {
    }

    static void register(Router r) {
        // Activities: active while their end time is in the future.
        r.get("activity", "activities/active", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : activities(req, true)) {
                out.add(a);
            }
            return out;
        });
        r.get("activity", "activities", req -> Paging.page(activities(req, null), req.intQuery("page"), req.intQuery("per_page")));
        r.get("activity", "activities/inactive", req -> Paging.page(activities(req, false), req.intQuery("page"), req.intQuery("per_page")));
        r.get("activity", "user/activities", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject a : activities(req, null)) {
                if (Json.intOr(a, "is_joined", 0) == 1) {
                    mine.add(a);
                }
            }
            req.user();
            return Paging.page(mine, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.get("activity", "activities/{activity_id}", req -> activity(req, req.store.get("activities", "activity_id", req.param("activity_id"))));
        r.get("activity", "activities/{activity_id}/contents", req -> {
            JsonObject a = req.store.get("activities", "activity_id", req.param("activity_id"));
            return ContentEndpoints.offset(req, contentsOf(a, ContentEndpoints.feed(req)));
        });
        r.put("activity", "activities/{activity_id}/applications", req -> {
            JsonObject a = req.store.get("activities", "activity_id", req.param("activity_id"));
            if (Json.intOr(a, "end_time", 0) < System.currentTimeMillis() / 1000) {
                throw new ApiError(400, "ActivityOver", "the activity is over");
            }
            if (req.store.findWhere("activity_applications", "activity_id", a.get("activity_id"), "user_id", req.uid()) == null) {
                req.store.insert("activity_applications", "id", Json.obj("activity_id", a.get("activity_id"), "user_id", req.uid()));
            }
            return null;
        });
        // The app picks the positions it wants from this one answer: 1 splash, 2 pop-up, 3 course recommends.
        r.get("activity", "activities/popup", req -> ads(req, 1, 2, 3));
        r.get("activity", "activities/banners", req -> ads(req, 2));

        // Articles and columns.
        r.get("article", "articles", req -> Paging.offset(articles(req, 0, req.intQuery("type")), req.intQuery("offset"), req.intQuery("limit")));
        r.get("article", "columns", req -> Paging.offset(articles(req, 1, req.intQuery("type")), req.intQuery("offset"), req.intQuery("limit")));
        r.get("article", "columns/types", req -> Json.obj("items", Json.arr(req.store.all("article_types"))));

        // Company pages.
        r.get("company", "company", req -> {
            JsonObject company = req.store.all("company").get(0);
            JsonArray banners = new JsonArray();
            for (JsonObject b : req.store.where("ads", "position", 4)) {
                JsonObject course = req.store.find("courses", "course_id", b.get("course_id"));
                banners.add(Json.obj("type", b.get("type"), "type_id", Json.str(b, "course_id"), "image", b.get("img_path"),
                        "link", b.get("link"), "course", course == null ? null : CourseEndpoints.live(req, course)));
            }
            JsonObject out = Json.copy(company);
            out.add("banners", banners);
            return out;
        });
        r.get("company", "qatalk", req -> page(req, "qatalk"));
        r.get("company", "book_story", req -> page(req, "book_story"));
        r.get("company", "lecture", req -> page(req, "lecture"));

        // Follows.
        r.get("user", "following", req -> follows(req, "user_id", "follow_user_id"));
        r.get("user", "followers", req -> follows(req, "follow_user_id", "user_id"));
        r.put("user", "following/{user_id}", req -> {
            int uid = req.uid();
            JsonObject other = req.store.get("users", "user_id", req.param("user_id"));
            if (Json.same(other.get("user_id"), uid)) {
                throw ApiError.invalid("can't follow yourself");
            }
            if (req.store.findWhere("follows", "user_id", uid, "follow_user_id", other.get("user_id")) == null) {
                req.store.insert("follows", "follow_id", Json.obj("user_id", uid, "follow_user_id", other.get("user_id")));
            }
            return null;
        });
        r.delete("user", "following/{user_id}", req -> {
            req.store.removeWhere("follows", "user_id", req.uid(), "follow_user_id", req.param("user_id"));
            return null;
        });

        // Messages.
        r.get("user", "messages", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : ContentEndpoints.newestFirst(req.store.where("messages", "user_id", req.uid()))) {
                // The app's "type" is the read flag: 0 unread, 1 read (MessageActivity's pages).
                if (req.intQuery("type") == null || Json.same(m.get("status"), req.intQuery("type"))) {
                    rows.add(m);
                }
            }
            // MessageFragment sends its page number (from 1) as "offset".
            return Paging.page(rows, req.intQuery("offset"), req.intQuery("limit"));
        });
        r.get("user", "messages/unread_number", req -> Json.obj("number",
                ContentEndpoints.filter(req.store.where("messages", "user_id", req.uid()), "status", 0).size()));
        r.put("user", "messages", req -> {
            for (JsonObject m : req.store.where("messages", "user_id", req.uid())) {
                m.addProperty("status", 1);
            }
            return null;
        });
        r.put("user", "messages/{message_id}", req -> {
            JsonObject m = req.store.get("messages", "message_id", req.param("message_id"));
            if (!Json.same(m.get("user_id"), req.uid())) {
                throw ApiError.notFound("messages " + req.param("message_id"));
            }
            m.addProperty("status", 1);
            return null;
        });

        // Clubs and classes.
        r.get("user", "clubs/recommended", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : req.store.all("clubs")) {
                out.add(Json.obj("club_id", Json.str(c, "club_id"), "club_name", c.get("club_name"),
                        "club_avatar", c.get("club_avatar"), "user_name", c.get("user_name"), "location", c.get("location")));
            }
            return out;
        });
        r.get("user", "clubs/{club_id}/profile", req -> {
            JsonObject c = Json.copy(req.store.get("clubs", "club_id", req.param("club_id")));
            List<JsonObject> members = req.store.where("club_members", "club_id", req.param("club_id"));
            Integer me = req.userId();
            c.addProperty("club_id", Json.str(c, "club_id"));
            c.addProperty("is_joined", me != null && ContentEndpoints.filter(members, "user_id", me).size() > 0 ? 1 : 0);
            c.addProperty("members_count", String.valueOf(members.size()));
            c.add("members", Json.arr(members(req, members)));
            return c;
        });
        r.get("user", "clubs/{club_id}/users", req -> {
            req.store.get("clubs", "club_id", req.param("club_id"));
            List<JsonObject> members = req.store.where("club_members", "club_id", req.param("club_id"));
            if (req.query("class_id") != null) {
                members = ContentEndpoints.filter(members, "class_id", req.query("class_id"));
            }
            return ShelfEndpoints.offsetAsPage(byKeyword(members(req, members), req.query("keyword")), req);
        });
        r.put("user", "clubs/{club_id}/applications", req -> {
            JsonObject c = req.store.get("clubs", "club_id", req.param("club_id"));
            if (req.store.findWhere("club_members", "club_id", c.get("club_id"), "user_id", req.uid()) == null) {
                req.store.insert("club_members", "id", Json.obj("club_id", c.get("club_id"), "user_id", req.uid()));
            }
            return null;
        });
        r.get("user", "clubs/{club_id}/classes/{class_id}/users", req -> {
            List<JsonObject> members = ContentEndpoints.filter(req.store.where("club_members", "club_id", req.param("club_id")),
                    "class_id", req.param("class_id"));
            return ShelfEndpoints.offsetAsPage(byKeyword(members(req, members), req.query("keyword")), req);
        });
        r.get("user", "user/promoter", req -> {
            JsonObject user = req.user();
            return Json.obj("is_promoter", user.get("is_promoter"), "promoter_desc", user.get("promoter_desc"));
        });

        // Chat groups.
        r.post("chat", "chat/groups", req -> {
            JsonObject body = req.json();
            if (Json.str(body, "name") == null) {
                throw ApiError.invalid("name is required");
            }
            JsonObject g = Json.obj("creator_id", req.uid(), "name", body.get("name"), "cover", Json.str(body, "cover"),
                    "announcement", Json.str(body, "announcement"), "class_id", body.get("class_id"));
            req.store.insert("chat_groups", "group_id", g);
            g.addProperty("team_id", "team-" + g.get("group_id").getAsString());
            req.store.insert("chat_members", "id", Json.obj("group_id", g.get("group_id"), "user_id", req.uid()));
            for (int id : Json.ints(body, "user_ids")) {
                req.store.insert("chat_members", "id", Json.obj("group_id", g.get("group_id"), "user_id", id));
            }
            JsonObject out = Json.copy(g);
            out.add("users", Json.arr(members(req, req.store.where("chat_members", "group_id", g.get("group_id")))));
            return out;
        });
        r.put("chat", "chat/groups/{group_id}", req -> {
            JsonObject g = ownGroup(req);
            req.store.update(g, req.json(), "name", "cover", "announcement");
            JsonObject out = Json.copy(g);
            out.add("avatar", g.get("cover"));
            return out;
        });
        r.delete("chat", "chat/groups/{group_id}", req -> {
            ownGroup(req);
            req.store.remove("chat_groups", "group_id", req.param("group_id"));
            req.store.remove("chat_members", "group_id", req.param("group_id"));
            return null;
        });
        r.get("chat", "chat/groups/{group_id}/users", req -> {
            req.store.get("chat_groups", "group_id", req.param("group_id"));
            List<JsonObject> users = byKeyword(members(req, req.store.where("chat_members", "group_id", req.param("group_id"))),
                    req.query("keyword"));
            return ShelfEndpoints.offsetAsPage(users, req);
        });
        r.put("chat", "chat/groups/{group_id}/users", req -> {
            JsonObject g = ownGroup(req);
            for (int id : Json.ints(req.json(), "user_ids")) {
                req.store.get("users", "user_id", id);
                if (req.store.findWhere("chat_members", "group_id", g.get("group_id"), "user_id", id) == null) {
                    req.store.insert("chat_members", "id", Json.obj("group_id", g.get("group_id"), "user_id", id));
                }
            }
            return null;
        });
        r.delete("chat", "chat/groups/{group_id}/users/{user_id}", req -> {
            JsonObject g = req.store.get("chat_groups", "group_id", req.param("group_id"));
            int uid = req.uid();
            if (!Json.same(g.get("creator_id"), uid) && !String.valueOf(uid).equals(req.param("user_id"))) {
                throw new ApiError(403, "Forbidden", "not your group");
            }
            req.store.removeWhere("chat_members", "group_id", g.get("group_id"), "user_id", req.param("user_id"));
            return null;
        });
        r.post("chat", "chat/images", req -> {
            req.user();
            return Json.arr(java.util.Collections.singletonList(req.storeUploadedFile("chat")));
        });
        r.put("chat", "chat/chatrooms/{chatroom_id}/mute", req -> mute(req, 1));
        r.delete("chat", "chat/chatrooms/{chatroom_id}/mute", req -> mute(req, 0));
    }

    private static Object mute(Request req, int muted) {
        req.user();
        JsonObject room = req.store.find("chatrooms", "chatroom_id", req.param("chatroom_id"));
        if (room == null) {
            room = req.store.insert("chatrooms", "chatroom_id", Json.obj("chatroom_id", req.intParam("chatroom_id")));
        }
        room.addProperty("muted", muted);
        return null;
    }

    private static JsonObject ownGroup(Request req) {
        JsonObject g = req.store.get("chat_groups", "group_id", req.param("group_id"));
        if (!Json.same(g.get("creator_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your group");
        }
        return g;
    }

    private static List<JsonObject> members(Request req, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            JsonObject u = req.store.find("users", "user_id", row.get("user_id"));
            if (u != null) {
                out.add(Json.obj("user_id", Json.str(u, "user_id"), "user_name", u.get("user_name"), "avatar", u.get("avatar")));
            }
        }
        return out;
    }

    private static List<JsonObject> byKeyword(List<JsonObject> users, String keyword) {
        if (keyword == null || keyword.isEmpty()) {
            return users;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) {
            if (Json.str(u, "user_name").toLowerCase().contains(keyword.toLowerCase())) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * The activities, active (end time ahead), inactive, or all (null), with the viewer's is_joined.
     */
    private static List<JsonObject> activities(Request req, Boolean active) {
        long now = System.currentTimeMillis() / 1000;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : req.store.all("activities")) {
            boolean on = Json.intOr(a, "end_time", 0) >= now;
            if (active == null || active == on) {
                out.add(activity(req, a));
            }
        }
        return out;
    }

    private static JsonObject activity(Request req, JsonObject row) {
        JsonObject a = Json.copy(row);
        Integer me = req.userId();
        long now = System.currentTimeMillis() / 1000;
        a.addProperty("activity_status", Json.intOr(row, "end_time", 0) >= now ? 1 : 2);
        a.addProperty("is_joined", me != null && req.store.findWhere("activity_applications", "activity_id",
                row.get("activity_id"), "user_id", me) != null ? 1 : 0);
        a.addProperty("users_count", req.store.where("activity_applications", "activity_id", row.get("activity_id")).size());
        List<JsonObject> contents = contentsOf(row, req.store.all("contents"));
        a.addProperty("contents_count", contents.size());
        int mine = 0;
        for (JsonObject c : contents) {
            if (Json.same(c.get("user_id"), me) && isCheckIn(c, row)) {
                mine++;
            }
        }
        a.addProperty("user_contents_count", mine);
        a.add("share", Json.obj("url", req.baseUrl() + "activities/" + row.get("activity_id"), "title", row.get("title"),
                "content", row.get("book_name"), "image", row.get("cover")));
        return a;
    }

    /**
     * The diaries of an activity: those on its book, and its check-ins.
     */
    private static List<JsonObject> contentsOf(JsonObject activity, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            if (Json.same(c.get("isbn_id"), activity.get("isbn_id")) || isCheckIn(c, activity)) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * A check-in names the activity as its topic: type "1" (an activity), type_id its id.
     */
    private static boolean isCheckIn(JsonObject content, JsonObject activity) {
        JsonElement topics = content.get("topics");
        if (topics != null && topics.isJsonArray()) {
            for (JsonElement t : topics.getAsJsonArray()) {
                if (t.isJsonObject() && Json.same(t.getAsJsonObject().get("type"), 1)
                        && Json.same(t.getAsJsonObject().get("type_id"), activity.get("activity_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The ads of the given positions whose time has not run out; an image path of this server
     * becomes its full URL.
     */
    private static JsonArray ads(Request req, int... positions) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (int position : positions) {
            for (JsonObject ad : req.store.where("ads", "position", position)) {
                if (Json.intOr(ad, "end_time", Integer.MAX_VALUE) >= now) {
                    JsonObject copy = Json.copy(ad);
                    String image = Json.str(ad, "img_path");
                    if (image != null && image.startsWith("files/")) {
                        copy.addProperty("img_path", req.baseUrl() + image);
                    }
                    out.add(copy);
                }
            }
        }
        return out;
    }

    private static List<JsonObject> articles(Request req, int column, Integer type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : ContentEndpoints.newestFirst(req.store.where("articles", "column", column))) {
            if (type == null || type == 0 || Json.same(a.get("type"), type)) {
                out.add(ContentEndpoints.content(req, a));
            }
        }
        return out;
    }

    private static JsonObject page(Request req, String kind) {
        JsonObject p = Json.copy(req.store.get("pages", "kind", kind));
        p.add("share", Json.obj("url", req.baseUrl() + kind, "title", p.get("title"), "content", p.get("desc"), "image", p.get("icon")));
        return p;
    }

    private static JsonObject follows(Request req, String mine, String theirs) {
        int uid = req.uid();
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : req.store.where("follows", mine, uid)) {
            JsonObject u = req.store.find("users", "user_id", f.get(theirs));
            if (u != null) {
                boolean iFollow = req.store.findWhere("follows", "user_id", uid, "follow_user_id", u.get("user_id")) != null;
                boolean followsMe = req.store.findWhere("follows", "user_id", u.get("user_id"), "follow_user_id", uid) != null;
                users.add(Json.obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "avatar", u.get("avatar"),
                        "signature", u.get("signature"), "friend_status", iFollow && followsMe ? 3 : iFollow ? 1 : followsMe ? 2 : 0));
            }
        }
        return ShelfEndpoints.offsetAsPage(users, req);
    }
}

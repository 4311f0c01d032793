package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Diaries and the feed (ContentApiService): writing a diary makes it appear at the top of the
 * feed, in the writer's own list and under its book, topic and mission; comments, sub-comments,
 * likes, images and video covers.
 */
final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(Router r) {
        r.get("content", "contents", req -> {
            // "types" is the kind of dynamic (a diary is type 1), not its content_type.
            Integer types = req.intQuery("types");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : feed(req)) {
                if (types == null || types == 0 || Json.same(c.get("type"), types)) {
                    rows.add(c);
                }
            }
            return offset(req, rows);
        });
        r.post("content", "contents", ContentEndpoints::write);
        r.get("content", "contents/{content_id}", req -> {
            // Each opening of a post counts as a view.
            JsonObject row = visible(req);
            req.store.update(row, Json.obj("click_count", Json.intOr(row, "click_count", 0) + 1), "click_count");
            return content(req, row);
        });
        r.put("content", "contents/{content_id}", req -> {
            JsonObject row = own(req);
            req.store.update(row, req.json(), "is_open");
            return content(req, row);
        });
        r.delete("content", "contents/{content_id}", req -> {
            own(req);
            String id = req.param("content_id");
            req.store.remove("contents", "content_id", id);
            req.store.remove("comments", "content_id", id);
            req.store.remove("likes", "content_id", id);
            return Json.obj("punch_coins", "0");
        });
        r.get("content", "books/{isbn_id}/contents", req -> offset(req, filter(feed(req), "isbn_id", req.param("isbn_id"))));
        r.get("content", "topics/{topic_id}/contents", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : feed(req)) {
                JsonElement topics = c.get("topics");
                if (topics != null && topics.isJsonArray()) {
                    for (JsonElement t : topics.getAsJsonArray()) {
                        if (t.isJsonObject() && Json.same(t.getAsJsonObject().get("type_id"), req.param("topic_id"))) {
                            rows.add(c);
                            break;
                        }
                    }
                }
            }
            return offset(req, rows);
        });
        r.get("content", "user/contents", req -> {
            List<JsonObject> rows = newestFirst(req.store.where("contents", "user_id", req.uid()));
            List<JsonObject> out = new ArrayList<>();
            String begin = req.query("begin_date");
            String end = req.query("end_date");
            for (JsonObject c : rows) {
                String day = Json.str(c, "create_at_format");
                day = day == null ? "" : day.substring(0, Math.min(10, day.length()));
                if ((req.intQuery("baby_id") == null || Json.same(c.get("baby_id"), req.intQuery("baby_id")))
                        && (begin == null || day.compareTo(begin) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                    out.add(c);
                }
            }
            return offset(req, out);
        });
        r.get("content", "user/contents/last", req -> {
            List<JsonObject> rows = newestFirst(req.store.where("contents", "user_id", req.uid()));
            return offset(req, rows.isEmpty() ? rows : rows.subList(0, 1));
        });
        r.get("content", "users/{user_id}/contents", req -> {
            List<JsonObject> rows = new ArrayList<>();
            Integer me = req.userId();
            for (JsonObject c : newestFirst(req.store.where("contents", "user_id", req.param("user_id")))) {
                if ((Json.intOr(c, "is_open", 1) == 1 || Json.same(c.get("user_id"), me))
                        && (req.intQuery("baby_id") == null || Json.same(c.get("baby_id"), req.intQuery("baby_id")))) {
                    rows.add(c);
                }
            }
            return offset(req, rows);
        });
        r.get("content", "contents/{content_id}/comments", req -> {
            visible(req);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : req.store.where("comments", "content_id", req.param("content_id"))) {
                if (Json.str(c, "parent_id") == null) {
                    rows.add(comment(req, c, true));
                }
            }
            return Paging.page(rows, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.post("content", "contents/{content_id}/comments", req -> {
            JsonObject content = visible(req);
            JsonObject body = req.json();
            String text = Json.str(body, "content");
            if ((text == null || text.trim().isEmpty()) && Json.str(body, "audio_url") == null) {
                throw ApiError.invalid("content is required");
            }
            JsonObject user = req.user();
            JsonObject row = Json.obj("content_id", content.get("content_id"), "user_id", user.get("user_id"),
                    "content", text, "audio_url", Json.str(body, "audio_url"),
                    "audio_duration_format", Json.str(body, "audio_duration_format"),
                    "create_at_format", Json.now());
            String to = Json.str(body, "to_comment_id");
            if (to != null && !to.isEmpty()) {
                JsonObject parent = req.store.get("comments", "comment_id", to);
                // A reply to a reply hangs under the same top comment.
                String top = Json.str(parent, "parent_id");
                row.addProperty("parent_id", top != null ? top : to);
                row.add("to_user_id", parent.get("user_id"));
            } else if (body.has("to_user_id")) {
                row.add("to_user_id", body.get("to_user_id"));
            }
            return comment(req, req.store.insert("comments", "comment_id", row), false);
        });
        r.delete("content", "contents/{content_id}/comments/{comment_id}", req -> {
            JsonObject c = req.store.get("comments", "comment_id", req.param("comment_id"));
            JsonObject content = visible(req);
            int uid = req.uid();
            if (!Json.same(c.get("user_id"), uid) && !Json.same(content.get("user_id"), uid)) {
                throw new ApiError(403, "Forbidden", "not your comment");
            }
            req.store.remove("comments", "comment_id", req.param("comment_id"));
            req.store.remove("comments", "parent_id", req.param("comment_id"));
            return null;
        });
        r.get("content", "contents/{content_id}/comments/{comment_id}/subcomments", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : req.store.where("comments", "parent_id", req.param("comment_id"))) {
                rows.add(comment(req, c, false));
            }
            return Paging.page(rows, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.put("content", "contents/{content_id}/likes", req -> {
            visible(req);
            int uid = req.uid();
            if (req.store.findWhere("likes", "content_id", req.param("content_id"), "user_id", uid) == null) {
                req.store.insert("likes", "like_id", Json.obj("content_id", req.intParam("content_id"), "user_id", uid));
            }
            return null;
        });
        r.delete("content", "contents/{content_id}/likes", req -> {
            req.store.removeWhere("likes", "content_id", req.param("content_id"), "user_id", req.uid());
            return null;
        });
        r.get("content", "contents/{content_id}/likes/users", req -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject like : req.store.where("likes", "content_id", req.param("content_id"))) {
                JsonObject user = req.store.find("users", "user_id", like.get("user_id"));
                if (user != null) {
                    users.add(AccountEndpoints.publicUser(req.store, user));
                }
            }
            return Paging.offset(users, req.intQuery("offset"), req.intQuery("limit"));
        });
        r.post("content", "contents/images", req -> {
            req.user();
            List<Object> ids = new ArrayList<>();
            for (String url : req.storeUploadedFiles("contents")) {
                ids.add(req.store.insert("images", "image_id", Json.obj("url", url, "thumb_url", url)).get("image_id"));
            }
            return Json.obj("image_ids", ids);
        });
        r.post("content", "contents/cover", req -> {
            req.user();
            return Json.obj("cover", req.storeUploadedFile("covers"), "width", "720", "height", "1280");
        });
    }

    private static Object write(Request req) {
        JsonObject body = req.json();
        JsonObject user = req.user();
        String text = Json.str(body, "content");
        boolean hasMedia = Json.str(body, "audio_url") != null || Json.str(body, "video_url") != null
                || !Json.ints(body, "image_ids").isEmpty();
        if ((text == null || text.trim().isEmpty()) && !hasMedia) {
            throw ApiError.invalid("a diary needs text, images, audio or video");
        }
        JsonObject row = Json.obj("user_id", user.get("user_id"), "content", text,
                "content_type", Json.intOr(body, "content_type", 1), "type", 1,
                "is_open", Json.intOr(body, "is_open", 1), "create_at_format", Json.now(),
                "pub_time", System.currentTimeMillis() / 1000);
        req.store.update(row, body, "baby_id", "isbn_id", "mission_id", "audio_url", "duration_format", "video_url",
                "video_cover", "video_width", "video_height", "topics");
        for (String media : new String[]{"audio_url", "video_url"}) {
            // The app sends the key of a file it uploaded to the bucket: the diary carries its address.
            String key = Oss.BUCKET + "/" + Json.str(row, media);
            if (req.store.file(key) != null) {
                row.addProperty(media, req.baseUrl() + key);
            }
        }
        JsonArray images = new JsonArray();
        for (int id : Json.ints(body, "image_ids")) {
            JsonObject image = req.store.get("images", "image_id", id);
            images.add(Json.obj("url", image.get("url"), "thumb_url", image.get("thumb_url")));
        }
        if (Json.str(row, "video_url") != null) {
            // A video diary carries its video, and its cover as the first image (the lists size the frame by it).
            row.add("video", Json.obj("url_f10", row.get("video_url"), "url_f20", row.get("video_url"), "url_f30", row.get("video_url"),
                    "cover", row.get("video_cover"), "width", row.get("video_width"), "height", row.get("video_height")));
            if (images.size() == 0) {
                images.add(Json.obj("url", row.get("video_cover"), "thumb_url", row.get("video_cover")));
            }
        }
        row.add("images", images);
        return content(req, req.store.insert("contents", "content_id", row));
    }

    /**
     * The open diaries and the user's own, newest first.
     */
    static List<JsonObject> feed(Request req) {
        Integer me = req.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : newestFirst(req.store.all("contents"))) {
            if (Json.intOr(c, "is_open", 1) == 1 || Json.same(c.get("user_id"), me)) {
                rows.add(c);
            }
        }
        return rows;
    }

    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static List<JsonObject> filter(List<JsonObject> rows, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (Json.same(row.get(field), value)) {
                out.add(row);
            }
        }
        return out;
    }

    /**
     * An offset page of diaries, each filled in as the Content bean has it.
     */
    static JsonObject offset(Request req, List<JsonObject> rows) {
        List<JsonObject> filled = new ArrayList<>();
        for (JsonObject row : rows) {
            filled.add(content(req, row));
        }
        return Paging.offset(filled, req.intQuery("offset"), req.intQuery("limit"));
    }

    /**
     * A diary, or else an article (the article lists' items open, are liked, favourited and
     * commented as contents too); null when neither has the id.
     */
    static JsonObject find(Store store, Object contentId) {
        JsonObject row = store.find("contents", "content_id", contentId);
        return row != null ? row : store.find("articles", "content_id", contentId);
    }

    private static JsonObject visible(Request req) {
        JsonObject row = find(req.store, req.param("content_id"));
        if (row == null) {
            throw ApiError.notFound("contents " + req.param("content_id"));
        }
        if (Json.intOr(row, "is_open", 1) != 1 && !Json.same(row.get("user_id"), req.userId())) {
            throw ApiError.notFound("contents " + req.param("content_id"));
        }
        return row;
    }

    private static JsonObject own(Request req) {
        JsonObject row = req.store.get("contents", "content_id", req.param("content_id"));
        if (!Json.same(row.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your diary");
        }
        return row;
    }

    /**
     * A diary as the Content bean has it: its writer, baby, book, counts and the viewer's like.
     */
    static JsonObject content(Request req, JsonObject row) {
        JsonObject c = Json.copy(row);
        JsonObject writer = req.store.find("users", "user_id", row.get("user_id"));
        if (writer != null) {
            c.addProperty("user_id", Json.str(writer, "user_id"));
            c.add("user_name", writer.get("user_name"));
            c.add("user_avatar", writer.get("avatar"));
            JsonObject u = Json.obj("user_id", Json.str(writer, "user_id"), "user_name", writer.get("user_name"),
                    "avatar", writer.get("avatar"));
            c.add("user", u);
        }
        JsonObject baby = req.store.find("babies", "baby_id", row.get("baby_id"));
        if (baby != null) {
            JsonObject b = Json.obj("sex", "女".equals(Json.str(baby, "sex")) ? 2 : 1, "age_desc", baby.get("stage"));
            c.add("baby", b);
            c.add("user_baby", b);
        }
        JsonObject book = req.store.find("books", "isbn_id", row.get("isbn_id"));
        if (book != null) {
            c.add("binded_book", Json.obj("isbn_id", book.get("isbn_id"), "book_name", book.get("book_name"),
                    "book_img_thumb", book.get("book_img_thumb"), "book_brief", book.get("book_brief")));
        }
        Integer me = req.userId();
        c.addProperty("like_count", req.store.where("likes", "content_id", row.get("content_id")).size());
        c.addProperty("like_status", me != null && req.store.findWhere("likes", "content_id", row.get("content_id"), "user_id", me) != null ? 1 : 0);
        c.addProperty("is_favorite", me != null && req.store.findWhere("collections", "collection_type_id", row.get("content_id"), "user_id", me) != null ? 1 : 0);
        List<JsonObject> comments = req.store.where("comments", "content_id", row.get("content_id"));
        c.addProperty("comments_count", comments.size());
        JsonArray last = new JsonArray();
        for (int i = comments.size() - 1; i >= 0 && last.size() < 3; i--) {
            last.add(comment(req, comments.get(i), false));
        }
        c.add("comments", last);
        c.add("share", Json.obj("url", req.baseUrl() + "contents/" + row.get("content_id"), "title", "Reading diary",
                "content", row.get("content"), "image", ""));
        c.remove("like_users");
        if (!c.has("summary")) {
            // The feed rows show a diary's text as its summary.
            c.add("summary", row.get("content"));
        }
        return c;
    }

    /**
     * A comment as the LastComment bean has it; with its sub-comments when asked.
     */
    static JsonObject comment(Request req, JsonObject row, boolean withSubs) {
        JsonObject c = Json.copy(row);
        c.addProperty("comment_id", Json.str(row, "comment_id"));
        JsonObject user = req.store.find("users", "user_id", row.get("user_id"));
        if (user != null) {
            c.add("user_name", user.get("user_name"));
            c.add("user_avatar", user.get("avatar"));
        }
        JsonObject to = req.store.find("users", "user_id", row.get("to_user_id"));
        if (to != null) {
            c.add("to_user_name", to.get("user_name"));
        }
        List<JsonObject> subs = req.store.where("comments", "parent_id", row.get("comment_id"));
        c.addProperty("sub_comments_count", subs.size());
        if (withSubs) {
            JsonArray list = new JsonArray();
            for (JsonObject sub : subs) {
                list.add(comment(req, sub, false));
            }
            c.add("sub_comments", list);
        }
        c.remove("parent_id");
        return c;
    }
}

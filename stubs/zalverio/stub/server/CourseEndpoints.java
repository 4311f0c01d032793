package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Courses: CourseApiService, CommentApiService, LearnApiService and TeacherApiService on the course
 * group, SchoolService on the ayb group. A course's type is 1 intensive, 2 lead reading, 3 live; a
 * course is bought when one of the user's paid orders holds it; learning logs move a course to
 * "learning", and to "learned" once every section has one.
 */
final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(Router r) {
        r.get("course", "courses/recommend/lead", req -> recommend(req, 2, CourseEndpoints::leadRead));
        r.get("course", "courses/recommend/live", req -> recommend(req, 3, CourseEndpoints::live));
        r.get("course", "courses/recommend/intensive", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : courses(req, 1)) {
                for (JsonObject s : req.store.where("sections", "course_id", c.get("course_id"))) {
                    items.add(intensiveSection(req, c, s));
                }
            }
            return Json.obj("course_count", courses(req, 1).size(), "items", items);
        });
        r.get("course", "banners", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject ad : req.store.where("ads", "position", 3)) {
                out.add(Json.obj("cover", ad.get("img_path"), "link", ad.get("link")));
            }
            return out;
        });
        // The open courses list sends its page number (from 1) as offset.
        r.get("course", "clubs/courses", req -> Paging.page(map(req, courses(req, 3), CourseEndpoints::live),
                req.intQuery("offset"), req.intQuery("limit")));
        r.get("course", "courses/channels", req -> Json.arr(req.store.all("channels")));
        r.get("course", "courses/channels/{channel_id}/lead", req -> Paging.page(
                map(req, ContentEndpoints.filter(courses(req, 2), "channel_id", req.param("channel_id")), CourseEndpoints::leadRead),
                req.intQuery("page"), req.intQuery("per_page")));

        // Lead reading.
        r.get("course", "courses/lead/{course_id}", req -> leadRead(req, course(req)));
        r.get("course", "courses/lead/{course_id}/comments", req -> comments(req, null, true));
        r.post("course", "courses/lead/{course_id}/comments", req -> postComment(req, null));
        r.delete("course", "courses/lead/{course_id}/comments/{comment_id}", CourseEndpoints::deleteComment);
        r.post("course", "courses/lead/{course_id}/log", req -> log(req, null));
        r.post("course", "courses/lead/{course_id}/sharing", req -> share(req, null));

        // Intensive courses.
        // The intensive lists, like the open courses list, send their page number (from 1) as offset.
        r.get("course", "courses/intensive", req -> Paging.page(map(req, courses(req, 1), CourseEndpoints::intensive),
                req.intQuery("offset"), req.intQuery("limit")));
        r.get("course", "courses/intensive/{course_id}", req -> intensive(req, course(req)));
        r.get("course", "courses/intensive/{course_id}/order", CourseEndpoints::orderOf);
        r.get("course", "courses/intensive/{course_id}/sections", req -> {
            JsonObject c = course(req);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject s : req.store.where("sections", "course_id", c.get("course_id"))) {
                items.add(intensiveSection(req, c, s));
            }
            return Paging.page(items, req.intQuery("offset"), req.intQuery("limit"));
        });
        r.get("course", "courses/intensive/{course_id}/sections/{section_id}", req -> intensiveSection(req, course(req), section(req)));
        r.get("course", "courses/intensive/{course_id}/sections/{section_id}/comments", req -> {
            section(req);
            return comments(req, req.param("section_id"), false);
        });
        r.post("course", "courses/intensive/{course_id}/sections/{section_id}/comments", req -> postComment(req, section(req)));
        r.delete("course", "courses/intensive/{course_id}/sections/{section_id}/comments/{comment_id}", CourseEndpoints::deleteComment);
        r.post("course", "courses/intensive/{course_id}/sections/{section_id}/log", req -> log(req, section(req)));
        r.post("course", "courses/intensive/{course_id}/sections/{section_id}/sharing", req -> share(req, section(req)));

        // Any course by id.
        r.get("course", "courses/{course_id}", req -> detail(req, course(req), null));
        r.get("course", "courses/{course_id}/paid", req -> {
            if (!bought(req, course(req))) {
                throw new ApiError(402, "NotPaid", "course not bought");
            }
            return null;
        });
        r.get("course", "courses/{course_id}/order", CourseEndpoints::orderOf);
        r.get("course", "courses/{course_id}/comments", req -> comments(req, null, true));
        r.delete("course", "courses/{course_id}/comments/{comment_id}", CourseEndpoints::deleteComment);
        // The course comment screens delete a reply through the content-comments API, with no content (id 0).
        r.delete("content", "contents/0/comments/{comment_id}", CourseEndpoints::deleteComment);
        r.post("course", "courses/{course_id}/sections/{section_id}/comments", req -> postComment(req, section(req)));
        r.get("course", "courses/{course_id}/courseware/download", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject s : req.store.where("sections", "course_id", course(req).get("course_id"))) {
                items.add(Json.obj("section_id", Json.str(s, "section_id"), "section_title", s.get("title"),
                        "is_couseware_open", 1, "courseware_timestamp", 0,
                        "coursewares", Json.arr(req.store.where("coursewares", "section_id", s.get("section_id")))));
            }
            return Json.obj("items", items);
        });
        r.get("course", "courses/{course_id}/courseware/sections", req -> {
            JsonObject c = course(req);
            JsonArray items = new JsonArray();
            for (JsonObject s : req.store.where("sections", "course_id", c.get("course_id"))) {
                JsonObject item = live(req, c);
                item.addProperty("section_id", Json.str(s, "section_id"));
                item.add("title", s.get("title"));
                item.addProperty("live_status", Json.intOr(s, "live_status", 0));
                item.add("video_url", s.get("video_url"));
                item.addProperty("video_duration_format", duration(s));
                items.add(item);
            }
            return Json.obj("items", items);
        });
        r.get("course", "courses/{course_id}/sections/{section_id}", req -> detail(req, course(req), section(req)));
        r.put("course", "courses/{course_id}/sections/{section_id}", req -> {
            JsonObject s = lecturerSection(req);
            req.store.update(s, req.json(), "courseware_format");
            return Json.obj("courseware_format", s.get("courseware_format"));
        });
        r.put("course", "courses/{course_id}/sections/{section_id}/live", req -> {
            JsonObject s = lecturerSection(req);
            req.store.update(s, req.json(), "live_status", "live_type");
            return null;
        });
        r.post("course", "courses/{course_id}/sections/{section_id}/commands", req -> {
            lecturerSection(req);
            JsonObject row = req.json();
            row.addProperty("section_id", req.intParam("section_id"));
            req.store.insert("commands", "command_id", row);
            return null;
        });
        r.post("course", "courses/{course_id}/sections/{section_id}/log", req -> log(req, section(req)));
        r.get("course", "courses/{course_id}/sections/{section_id}/courseware", req -> {
            section(req);
            List<JsonObject> items = req.store.where("coursewares", "section_id", req.param("section_id"));
            items.sort((a, b) -> Json.intOr(a, "order_num", 0) - Json.intOr(b, "order_num", 0));
            return Json.obj("courseware_timestamp", String.valueOf(System.currentTimeMillis() / 1000), "items", Json.arr(items));
        });
        r.post("course", "courses/{course_id}/sections/{section_id}/courseware", req -> {
            JsonObject s = lecturerSection(req);
            JsonObject body = req.json();
            JsonObject row = Json.obj("course_id", s.get("course_id"), "section_id", s.get("section_id"),
                    "type", Json.intOr(body, "type", 1), "url", Json.str(body, "url"), "video_cover", Json.str(body, "video_cover"),
                    "order_num", req.store.where("coursewares", "section_id", s.get("section_id")).size() + 1);
            return Json.copy(req.store.insert("coursewares", "courseware_id", row));
        });
        r.put("course", "courses/{course_id}/sections/{section_id}/courseware/batch", req -> {
            lecturerSection(req);
            JsonElement body = Json.parse(new String(req.body, java.nio.charset.StandardCharsets.UTF_8));
            JsonArray out = new JsonArray();
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject item = e.getAsJsonObject();
                    JsonObject row = req.store.get("coursewares", "courseware_id", Json.str(item, "courseware_id"));
                    req.store.update(row, item, "order_num", "url", "video_cover", "type");
                    out.add(Json.copy(row));
                }
            }
            return out;
        });
        r.delete("course", "courses/{course_id}/courseware/{courseware_id}", req -> {
            JsonObject c = course(req);
            if (!Json.same(c.get("teacher_id"), req.uid())) {
                throw new ApiError(403, "Forbidden", "not your course");
            }
            req.store.removeWhere("coursewares", "courseware_id", req.param("courseware_id"), "course_id", c.get("course_id"));
            return null;
        });
        r.post("course", "courses/images", req -> {
            req.user();
            return Json.obj("images", java.util.Collections.singletonList(req.storeUploadedFile("courses")));
        });

        // LearnApiService: the user's bought, learning and learned courses.
        r.get("course", "courses/purchased/recommend", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : req.store.all("courses")) {
                if (!bought(req, c) && Json.intOr(c, "is_recommend", 0) == 1) {
                    items.add(learnItem(req, c));
                }
            }
            return Json.obj("items", items);
        });
        r.get("course", "courses/purchased", req -> learnList(req, "purchased"));
        r.get("course", "courses/learning", req -> learnList(req, "learning"));
        r.get("course", "courses/learned", req -> learnList(req, "learned"));

        // TeacherApiService: the lecturer's own courses, rewards and wallet.
        r.get("course", "courses", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : req.store.where("courses", "teacher_id", req.uid())) {
                out.add(Json.obj("course_id", c.get("course_id"), "title", c.get("title")));
            }
            return out;
        });
        r.get("course", "presented", req -> Paging.offset(req.store.where("presented", "user_id", req.uid()),
                req.intQuery("offset"), req.intQuery("limit")));
        r.get("course", "reward", req -> {
            List<JsonObject> rows = new ArrayList<>();
            double money = 0;
            double reward = 0;
            // course_id 0 and days 0 are the app's 'all'.
            Integer courseId = req.intQuery("course_id");
            Integer days = req.intQuery("days");
            for (JsonObject row : req.store.where("rewards", "user_id", req.uid())) {
                if ((courseId == null || courseId == 0 || Json.same(row.get("course_id"), courseId))
                        && (days == null || days == 0 || Json.intOr(row, "days", 0) <= days)) {
                    rows.add(row);
                    money += Double.parseDouble(Json.str(row, "course_price"));
                    reward += Double.parseDouble(Json.str(row, "reward"));
                }
            }
            JsonObject page = Paging.offset(rows, req.intQuery("offset"), req.intQuery("limit"));
            page.addProperty("order_number", String.valueOf(rows.size()));
            page.addProperty("total_money", String.format(java.util.Locale.US, "%.2f", money));
            page.addProperty("total_reward", String.format(java.util.Locale.US, "%.2f", reward));
            return page;
        });
        r.get("course", "wallet", req -> {
            JsonObject wallet = req.store.find("wallet", "user_id", req.uid());
            return wallet != null ? Json.copy(wallet)
                    : Json.obj("balance", "0.00", "total_reward", "0.00", "presented_money", "0.00", "frozen_money", "0.00");
        });

        SchoolEndpoints.register(r);
    }

    interface View {
        JsonObject of(Request req, JsonObject course);
    }

    static List<JsonObject> map(Request req, List<JsonObject> rows, View view) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(view.of(req, row));
        }
        return out;
    }

    static List<JsonObject> courses(Request req, int type) {
        return req.store.where("courses", "type", type);
    }

    private static JsonObject recommend(Request req, int type, View view) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : courses(req, type)) {
            if (Json.intOr(c, "is_recommend", 0) == 1) {
                items.add(view.of(req, c));
            }
        }
        return Json.obj("course_count", courses(req, type).size(), "items", items);
    }

    static JsonObject course(Request req) {
        return req.store.get("courses", "course_id", req.param("course_id"));
    }

    private static JsonObject section(Request req) {
        JsonObject s = req.store.get("sections", "section_id", req.param("section_id"));
        if (req.param("course_id") != null && !Json.same(s.get("course_id"), req.param("course_id"))) {
            throw ApiError.notFound("sections " + req.param("section_id"));
        }
        return s;
    }

    private static JsonObject lecturerSection(Request req) {
        JsonObject s = section(req);
        if (!Json.same(course(req).get("teacher_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your course");
        }
        return s;
    }

    /**
     * True when one of the user's paid orders holds the course, or the course is free.
     */
    static boolean bought(Request req, JsonObject course) {
        if (Double.parseDouble(Json.str(course, "price")) == 0) {
            return true;
        }
        Integer uid = req.userId();
        return uid != null && paidOrder(req, uid, course) != null;
    }

    private static JsonObject paidOrder(Request req, int uid, JsonObject course) {
        for (JsonObject order : req.store.where("orders", "user_id", uid)) {
            if (Json.intOr(order, "pay_status", 0) == 1
                    && Json.ints(order, "course_ids").contains(Json.intOr(course, "course_id", 0))) {
                return order;
            }
        }
        return null;
    }

    private static Object orderOf(Request req) {
        JsonObject c = course(req);
        int uid = req.uid();
        JsonObject order = paidOrder(req, uid, c);
        if (order == null) {
            for (JsonObject o : req.store.where("orders", "user_id", uid)) {
                if (Json.ints(o, "course_ids").contains(Json.intOr(c, "course_id", 0))) {
                    order = o;
                }
            }
        }
        if (order == null) {
            // No order yet: the detail screens open the checkout on order_id 0.
            return Json.obj("order_id", 0, "pay_status", 0);
        }
        return Json.obj("order_id", order.get("order_id"), "pay_status", order.get("pay_status"));
    }

    private static JsonObject shareBean(Request req, JsonObject course) {
        return Json.obj("url", req.baseUrl() + "courses/" + course.get("course_id"), "title", course.get("title"),
                "content", course.get("introduce"), "image", course.get("cover"));
    }

    static JsonObject leadRead(Request req, JsonObject c) {
        JsonObject book = req.store.find("books", "isbn_id", c.get("isbn_id"));
        JsonObject books = book == null ? null : Json.obj("isbn_id", Json.str(book, "isbn_id"), "book_name", book.get("book_name"),
                "book_img_thumb", book.get("book_img_thumb"), "is_audio", book.get("is_audio"), "buy_url", "");
        return Json.obj("course_id", Json.str(c, "course_id"), "title", c.get("title"), "cover", c.get("cover"),
                "course_desc", c.get("introduce"), "learned_desc", learnedDesc(req, c), "video_url", c.get("video_url"),
                "comments_count", String.valueOf(req.store.where("course_comments", "course_id", c.get("course_id")).size()),
                "score", "5", "is_unlock", bought(req, c) ? 1 : 0, "is_comment", 1, "books", books, "share", shareBean(req, c));
    }

    static JsonObject live(Request req, JsonObject c) {
        List<JsonObject> sections = req.store.where("sections", "course_id", c.get("course_id"));
        JsonObject first = sections.isEmpty() ? new JsonObject() : sections.get(0);
        return Json.obj("course_id", c.get("course_id"), "section_id", Json.str(first, "section_id"), "title", c.get("title"),
                "cover", c.get("cover"), "live_status", Json.intOr(first, "live_status", 0), "live_type", Json.intOr(first, "live_type", 1),
                "live_time", Json.integer(c, "live_time"), "course_status", status(req, c), "completed_section_count", completed(req, c),
                "is_comment", 1, "learned_desc", learnedDesc(req, c), "lecturer_id", c.get("teacher_id"),
                "video_url", first.get("video_url"), "video_cover", c.get("cover"));
    }

    private static JsonObject intensive(Request req, JsonObject c) {
        JsonObject book = req.store.find("books", "isbn_id", c.get("isbn_id"));
        return Json.obj("course_id", c.get("course_id"), "title", c.get("title"), "cover", c.get("cover"),
                "covers", java.util.Collections.singletonList(Json.str(c, "cover")), "age_range", c.get("age_range"),
                "course_status", "1", "course_desc_url", "", "learned_desc", learnedDesc(req, c),
                "section_count", req.store.where("sections", "course_id", c.get("course_id")).size(),
                "is_buy", bought(req, c) ? 1 : 0, "video_url", c.get("video_url"), "video_cover", c.get("cover"),
                "books", book == null ? null : ShelfEndpoints.book(req, book), "attachments", new JsonArray(), "share", shareBean(req, c));
    }

    private static JsonObject intensiveSection(Request req, JsonObject c, JsonObject s) {
        return Json.obj("course_id", c.get("course_id"), "section_id", s.get("section_id"), "title", s.get("title"),
                "cover", c.get("cover"), "video_url", s.get("video_url"), "video_duration_format", duration(s),
                "comments_count", String.valueOf(req.store.where("course_comments", "section_id", s.get("section_id")).size()),
                "score", "5", "is_unlock", bought(req, c) || Json.intOr(s, "order_num", 1) == 1 ? 1 : 0, "is_comment", 1);
    }

    private static String duration(JsonObject s) {
        int seconds = Json.intOr(s, "video_duration", 0);
        return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static JsonObject detail(Request req, JsonObject c, JsonObject s) {
        List<JsonObject> sections = req.store.where("sections", "course_id", c.get("course_id"));
        JsonObject section = s != null ? s : sections.isEmpty() ? new JsonObject() : sections.get(0);
        JsonObject d = Json.obj("course_id", c.get("course_id"), "section_id", Json.str(section, "section_id"),
                "current_section_id", Json.intOr(section, "section_id", 0), "title", s != null ? s.get("title") : c.get("title"),
                "cover", c.get("cover"), "course_desc_url", "", "recommend_age", c.get("age_range"),
                "learned_desc", learnedDesc(req, c), "course_status", status(req, c), "completed_section_count", completed(req, c),
                "comments_count", req.store.where("course_comments", "course_id", c.get("course_id")).size(), "score", 5.0,
                "is_buy", bought(req, c) ? 1 : 0, "is_comment", Json.intOr(section, "is_comment", 1), "is_over", status(req, c) == 4 ? 1 : 0,
                "is_promotion", 0, "price", Json.str(c, "price"), "promotion_price", Json.str(c, "price"),
                "live_status", Json.intOr(section, "live_status", 0), "live_type", Json.intOr(section, "live_type", 1),
                "courseware_format", section.get("courseware_format"), "video_url", section.get("video_url"),
                "video_cover", c.get("cover"), "video_duration_format", duration(section), "live_time", Json.integer(c, "live_time"));
        // The live room: the lecturer, the section's chat room and its stream addresses.
        JsonObject lecturer = req.store.find("users", "user_id", c.get("teacher_id"));
        d.add("lecturer_id", c.get("teacher_id"));
        d.add("lecturer_name", lecturer == null ? c.get("teacher_name") : lecturer.get("user_name"));
        d.add("lecturer_avatar", lecturer == null ? null : lecturer.get("avatar"));
        d.add("lecturers", Json.arr(java.util.Collections.singletonList(Json.obj("lecturer_id", c.get("teacher_id"),
                "lecturer_name", d.get("lecturer_name"), "lecturer_avatar", d.get("lecturer_avatar"),
                "lecturer_desc", lecturer == null ? null : lecturer.get("lecturer_desc")))));
        String stream = "live/" + Json.str(c, "course_id") + "_" + Json.str(section, "section_id");
        d.addProperty("chat_roomid", Json.str(section, "section_id"));
        d.addProperty("chat_chatroom_id", Json.intOr(section, "section_id", 0));
        d.addProperty("live_push_url", req.baseUrl().replaceFirst("^http", "rtmp") + stream);
        d.addProperty("live_pull_rtmp_url", req.baseUrl().replaceFirst("^http", "rtmp") + stream);
        d.addProperty("live_pull_hls_url", req.baseUrl() + stream + ".m3u8");
        return d;
    }

    /**
     * A live course's status from its sections' live status (1 live, 2 just ended, 3 or 0 not yet
     * started, 4 ended with its replay): 1 while one is live, 4 once all have ended, 2 before any
     * has started, else 3.
     */
    private static int status(Request req, JsonObject c) {
        int ended = 0;
        List<JsonObject> sections = req.store.where("sections", "course_id", c.get("course_id"));
        for (JsonObject s : sections) {
            int live = Json.intOr(s, "live_status", 0);
            if (live == 1) {
                return 1;
            }
            ended += live == 2 || live == 4 ? 1 : 0;
        }
        return !sections.isEmpty() && ended == sections.size() ? 4 : ended == 0 ? 2 : 3;
    }

    private static int completed(Request req, JsonObject c) {
        Integer uid = req.userId();
        if (uid == null) {
            return 0;
        }
        int n = 0;
        for (JsonObject s : req.store.where("sections", "course_id", c.get("course_id"))) {
            if (req.store.findWhere("section_logs", "user_id", uid, "section_id", s.get("section_id")) != null) {
                n++;
            }
        }
        return n;
    }

    private static String learnedDesc(Request req, JsonObject c) {
        return req.store.where("learning", "course_id", c.get("course_id")).size() + " families learned";
    }

    /**
     * A learning log: the course becomes "learning" for the user, and "learned" once every
     * section has a log.
     */
    private static Object log(Request req, JsonObject section) {
        JsonObject c = course(req);
        int uid = req.uid();
        Integer duration = Json.integer(req.json(), "duration");
        if (duration == null || duration < 0) {
            throw ApiError.invalid("duration is required");
        }
        if (section != null && req.store.findWhere("section_logs", "user_id", uid, "section_id", section.get("section_id")) == null) {
            req.store.insert("section_logs", "log_id", Json.obj("user_id", uid, "course_id", c.get("course_id"),
                    "section_id", section.get("section_id"), "duration", duration));
        }
        JsonObject learning = req.store.findWhere("learning", "user_id", uid, "course_id", c.get("course_id"));
        if (learning == null) {
            learning = req.store.insert("learning", "learning_id", Json.obj("user_id", uid, "course_id", c.get("course_id")));
        }
        int total = req.store.where("sections", "course_id", c.get("course_id")).size();
        learning.addProperty("status", section == null || completed(req, c) >= total ? "learned" : "learning");
        learning.addProperty("learned_at", Json.now());
        return null;
    }

    private static Object share(Request req, JsonObject section) {
        JsonObject c = course(req);
        req.store.insert("sharings", "sharing_id", Json.obj("user_id", req.uid(), "course_id", c.get("course_id"),
                "section_id", section == null ? null : section.get("section_id")));
        return null;
    }

    private static JsonObject comments(Request req, String sectionId, boolean pageStyle) {
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> all = sectionId == null ? req.store.where("course_comments", "course_id", req.param("course_id"))
                : req.store.where("course_comments", "section_id", sectionId);
        for (JsonObject c : ContentEndpoints.newestFirst(all)) {
            if (Json.str(c, "parent_id") == null) {
                JsonObject item = courseComment(req, c);
                JsonArray subs = new JsonArray();
                for (JsonObject sub : req.store.where("course_comments", "parent_id", c.get("comment_id"))) {
                    subs.add(courseComment(req, sub));
                }
                item.addProperty("sub_comments_count", subs.size());
                item.add("sub_comments", subs);
                rows.add(item);
            }
        }
        return pageStyle ? Paging.page(rows, req.intQuery("page"), req.intQuery("per_page"))
                : Paging.page(rows, req.intQuery("offset"), req.intQuery("limit"));
    }

    private static JsonObject courseComment(Request req, JsonObject row) {
        JsonObject c = ContentEndpoints.comment(req, row, false);
        c.remove("sub_comments_count");
        if (row.has("section_id")) {
            c.addProperty("section_id", Json.str(row, "section_id"));
        }
        return c;
    }

    private static Object postComment(Request req, JsonObject section) {
        JsonObject c = course(req);
        JsonObject body = req.json();
        String text = Json.str(body, "content");
        if (text == null || text.trim().isEmpty()) {
            throw ApiError.invalid("content is required");
        }
        Integer score = Json.integer(body, "score");
        if (score != null && (score < 1 || score > 5)) {
            throw ApiError.invalid("score must be 1 to 5");
        }
        JsonObject row = Json.obj("course_id", c.get("course_id"), "section_id", section == null ? null : section.get("section_id"),
                "user_id", req.uid(), "content", text, "score", score, "create_at_format", Json.now());
        String to = Json.str(body, "to_comment_id");
        if (to != null && !to.isEmpty()) {
            JsonObject parent = req.store.get("course_comments", "comment_id", to);
            String top = Json.str(parent, "parent_id");
            row.addProperty("parent_id", top != null ? top : to);
            row.add("to_user_id", parent.get("user_id"));
        }
        return courseComment(req, req.store.insert("course_comments", "comment_id", row));
    }

    private static Object deleteComment(Request req) {
        JsonObject c = req.store.get("course_comments", "comment_id", req.param("comment_id"));
        if (!Json.same(c.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your comment");
        }
        req.store.remove("course_comments", "comment_id", req.param("comment_id"));
        req.store.remove("course_comments", "parent_id", req.param("comment_id"));
        return null;
    }

    private static JsonObject learnItem(Request req, JsonObject c) {
        int total = req.store.where("sections", "course_id", c.get("course_id")).size();
        JsonObject learning = req.userId() == null ? null
                : req.store.findWhere("learning", "user_id", req.userId(), "course_id", c.get("course_id"));
        JsonObject paid = req.userId() == null ? null : paidOrder(req, req.userId(), c);
        // The screens show the progress as a percentage and the day the course was paid for.
        return Json.obj("course_id", c.get("course_id"), "title", c.get("title"), "cover", c.get("cover"),
                "course_type", Json.str(c, "type"), "schedule", total == 0 ? 0 : completed(req, c) * 100 / total,
                "purchasedAt", paid == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US)
                        .format(new java.util.Date(Long.parseLong(Json.str(paid, "pay_time")) * 1000)),
                "learnedAt", learning == null ? "" : Json.str(learning, "learned_at"));
    }

    private static JsonObject learnList(Request req, String which) {
        int uid = req.uid();
        Integer type = req.intQuery("type");
        List<JsonObject> items = new ArrayList<>();
        // has_<which> tells whether the user has any such course at all, whatever the kind asked for.
        boolean any = false;
        for (JsonObject c : req.store.all("courses")) {
            JsonObject learning = req.store.findWhere("learning", "user_id", uid, "course_id", c.get("course_id"));
            boolean in = "purchased".equals(which) ? paidOrder(req, uid, c) != null
                    : learning != null && which.equals(Json.str(learning, "status"));
            any |= in;
            if (in && (type == null || type == 0 || Json.same(c.get("type"), type))) {
                items.add(learnItem(req, c));
            }
        }
        JsonObject page = Paging.page(items, req.intQuery("page"), req.intQuery("per_page"));
        page.addProperty("has_" + which, any ? 1 : 0);
        return page;
    }
}

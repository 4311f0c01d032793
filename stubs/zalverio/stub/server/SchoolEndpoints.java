/*
 * Registers the reading-school routes of the "ayb" group on the Router, reading courses, sections,
 * resources and exercises from the shared store and writing the caller's progress rows back to it.
 * The course map picks the baby's channel by stage, falling back to the first channel. It walks
 * that channel's courses, counting each course's sections and the owner's section_logs. The first
 * course with fewer logs than sections becomes current, and the course right after it becomes
 * next. The progress PUTs first pass ownBaby, which answers 403 unless the baby's user_id is the
 * caller. They then store one section log per user and section, replace a baby's score for an
 * exercise, and add a reading log per reported duration. A mission is stored at most once per
 * baby. Reports sum the caller's reading durations for the course and average their practice
 * scores with integer division, so scores 70 and 85 give 77.
 */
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
 * The reading school (SchoolService, ayb group): a baby's course map through the channels'
 * courses, sections, resources and practices, and the baby's progress records (finished
 * sections, practice scores, reading time, missions).
 */
final class SchoolEndpoints {

    private SchoolEndpoints() {
    }

    /**
     * Where the icon of the path's n-th row stands on the 750 x 450 design picture the map is drawn
     * on: the path winds left, middle, right and back.
     */
    private static JsonArray iconCoordinate(int n) {
        int[] x = {150, 375, 600, 375};
        JsonArray xy = new JsonArray();
        xy.add(x[(n - 1) % x.length]);
        xy.add(180);
        return xy;
    }

    static void register(Router r) {
        r.get("ayb", "babies/{baby_id}/coursemap", req -> {
            JsonObject baby = ownBaby(req);
            JsonObject channel = channelOf(req, baby);
            List<JsonObject> courses = ContentEndpoints.filter(req.store.all("courses"), "channel_id", channel.get("age_id"));
            JsonArray list = new JsonArray();
            String current = null;
            String next = null;
            int number = 0;
            for (JsonObject c : courses) {
                number++;
                int total = req.store.where("sections", "course_id", c.get("course_id")).size();
                int done = finished(req, baby, c);
                if (current == null && done < total) {
                    current = Json.str(c, "course_id");
                } else if (current != null && next == null) {
                    next = Json.str(c, "course_id");
                }
                list.add(Json.obj("course_id", Json.str(c, "course_id"), "course_number", number, "course_name", c.get("course_name"),
                        "section_count", String.valueOf(total), "completed_section_count", done, "is_open", 1,
                        "course_icon", c.get("cover"), "attachments", new JsonArray(), "missions", missions(req, c, Collections.singletonList(baby)),
                        "icon_coordinate", iconCoordinate(number)));
            }
            // The theory row comes last on the path, one step after the last course.
            return Json.obj("channel_id", Json.str(channel, "age_id"), "channel_name", channel.get("age_name"),
                    "current_course_id", current, "current_course_stage", 1, "next_course_id", next, "courses", list,
                    "channel_theory_name", channel.get("age_name"), "icon_coordinate", iconCoordinate(number + 1));
        });
        r.get("ayb", "channels/{channel_id}/theory", req -> {
            JsonObject channel = req.store.get("channels", "age_id", req.param("channel_id"));
            // The channel's introduction video, when it has one, in every definition the players ask for.
            String video = Json.str(channel, "video_url");
            JsonObject urls = video == null || video.isEmpty() ? null : Json.obj("f0", video, "f10", video, "f20", video, "f30", video);
            return Json.obj("channel_name", channel.get("age_name"), "introduce", channel.get("introduce"),
                    "booklist_name", channel.get("age_name"), "booklist_url", "", "booklist_cover", "", "share_url", "",
                    "mvs_video_info", Json.obj("video_cover", Json.str(channel, "cover"), "video_play_url", urls));
        });
        r.get("ayb", "channels/{channel_id}/courses", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : ContentEndpoints.filter(req.store.all("courses"), "channel_id", req.param("channel_id"))) {
                items.add(course(req, c));
            }
            JsonObject page = Paging.page(items, req.intQuery("page"), req.intQuery("per_page"));
            page.addProperty("sort_by_stage", 1);
            return page;
        });
        r.get("ayb", "courses/{course_id}", req -> course(req, req.store.get("courses", "course_id", req.param("course_id"))));
        r.get("ayb", "courses/{course_id}/sections", req -> {
            JsonObject c = req.store.get("courses", "course_id", req.param("course_id"));
            JsonArray items = new JsonArray();
            Integer uid = req.userId();
            for (JsonObject s : req.store.where("sections", "course_id", c.get("course_id"))) {
                List<JsonObject> resources = req.store.where("resources", "section_id", s.get("section_id"));
                // The kinds the section offers, in the order of its resources (2 video, 3 audio), then its practices.
                List<String> sort = new ArrayList<>();
                for (JsonObject res : resources) {
                    String kind = Json.intOr(res, "resource_type", 0) == 2 ? "video" : Json.intOr(res, "resource_type", 0) == 3 ? "audio" : null;
                    if (kind != null && !sort.contains(kind)) {
                        sort.add(kind);
                    }
                }
                if (!req.store.where("exercises", "section_id", s.get("section_id")).isEmpty()) {
                    sort.add("practice");
                }
                boolean done = uid != null && req.store.findWhere("section_logs", "user_id", uid, "section_id", s.get("section_id")) != null;
                // The section's resource is its video where it has one (the app files and times it as the video's), else its first.
                JsonObject video = video(resources);
                items.add(Json.obj("section_id", s.get("section_id"), "section_name", s.get("title"), "cover", c.get("cover"),
                        "resource_id", Json.intOr(video != null ? video : resources.isEmpty() ? null : resources.get(0), "resource_id", 0), "is_visible", 1,
                        "is_practice", req.store.where("exercises", "section_id", s.get("section_id")).isEmpty() ? 0 : 1,
                        "is_completed", done ? 1 : 0, "resource_sort", sort,
                        "mvs_video_info", video == null ? null : ShelfEndpoints.resource(req, video).get("mvs_video_info")));
            }
            return Json.obj("items", items);
        });
        r.get("ayb", "courses/{course_id}/reports", req -> {
            JsonObject c = req.store.get("courses", "course_id", req.param("course_id"));
            int uid = req.uid();
            int seconds = 0;
            for (JsonObject log : req.store.where("reading_logs", "course_id", c.get("course_id"))) {
                if (Json.same(log.get("user_id"), uid)) {
                    seconds += Json.intOr(log, "duration", 0);
                }
            }
            int score = 0;
            JsonArray reports = new JsonArray();
            List<JsonObject> scores = ContentEndpoints.filter(req.store.where("practice_scores", "course_id", c.get("course_id")), "user_id", uid);
            for (JsonObject s : scores) {
                score += Json.intOr(s, "score", 0);
                JsonObject e = req.store.find("exercises", "exercise_id", s.get("exercise_id"));
                reports.add(Json.obj("sentence", (e == null ? "" : Json.str(e, "title") + ": ") + Json.intOr(s, "score", 0)));
            }
            return Json.obj("score", scores.isEmpty() ? 0 : score / scores.size(), "audio_duration", String.valueOf(seconds),
                    "video_duration", "0", "reports", reports);
        });
        r.get("ayb", "channels/{channel_id}/sections/{section_id}/practices", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject e : req.store.where("exercises", "section_id", req.param("section_id"))) {
                // With what its screen shows: 1 dialogues, 2 sentences to repeat, 3 a picture, 4 pictures to pick from.
                items.add(Json.obj("practice_id", e.get("exercise_id"), "practice_name", e.get("title"), "practice_type", e.get("type"),
                        "dialogues", served(req, e.get("dialogues"), "f30"), "repeat", served(req, e.get("repeat"), "audio"), "image", served(req, e.get("image"), "image"),
                        "images", e.get("images")));
            }
            return Json.obj("items", items);
        });
        r.get("ayb", "channels/{channel_id}/sections/{section_id}/resources", req -> {
            JsonArray items = new JsonArray();
            for (JsonObject res : req.store.where("resources", "section_id", req.param("section_id"))) {
                if (req.intQuery("resource_type") == null || Json.same(res.get("resource_type"), req.intQuery("resource_type"))) {
                    items.add(ShelfEndpoints.resource(req, res));
                }
            }
            return Json.obj("items", items);
        });
        r.put("ayb", "babies/{baby_id}/channels/{channel_id}/sections/{section_id}", req -> {
            JsonObject baby = ownBaby(req);
            JsonObject s = req.store.get("sections", "section_id", req.param("section_id"));
            if (req.store.findWhere("section_logs", "user_id", req.uid(), "section_id", s.get("section_id")) == null) {
                req.store.insert("section_logs", "log_id", Json.obj("user_id", req.uid(), "baby_id", baby.get("baby_id"),
                        "course_id", s.get("course_id"), "section_id", s.get("section_id"), "course_from", Json.str(req.json(), "course_from")));
            }
            return null;
        });
        r.put("ayb", "babies/{baby_id}/channels/{channel_id}/sections/{section_id}/practices/{practice_id}", req -> {
            JsonObject baby = ownBaby(req);
            JsonObject e = req.store.get("exercises", "exercise_id", req.param("practice_id"));
            JsonObject s = req.store.get("sections", "section_id", e.get("section_id"));
            Integer score = Json.integer(req.json(), "score");
            if (score == null) {
                throw ApiError.invalid("score is required");
            }
            req.store.removeWhere("practice_scores", "baby_id", baby.get("baby_id"), "exercise_id", e.get("exercise_id"));
            req.store.insert("practice_scores", "score_id", Json.obj("user_id", req.uid(), "baby_id", baby.get("baby_id"),
                    "exercise_id", e.get("exercise_id"), "course_id", s.get("course_id"), "score", score));
            return null;
        });
        r.put("ayb", "babies/{baby_id}/channels/{channel_id}/sections/{section_id}/resources/{resource_id}", req -> {
            JsonObject baby = ownBaby(req);
            JsonObject s = req.store.get("sections", "section_id", req.param("section_id"));
            req.store.get("resources", "resource_id", req.param("resource_id"));
            Integer duration = Json.integer(req.json(), "duration");
            if (duration == null || duration < 0) {
                throw ApiError.invalid("duration is required");
            }
            req.store.insert("reading_logs", "log_id", Json.obj("user_id", req.uid(), "baby_id", baby.get("baby_id"),
                    "course_id", s.get("course_id"), "resource_id", req.intParam("resource_id"), "duration", duration));
            return null;
        });
        r.put("ayb", "babies/{baby_id}/courses/{course_id}/missions/{mission_id}", req -> {
            JsonObject baby = ownBaby(req);
            if (req.store.findWhere("baby_missions", "baby_id", baby.get("baby_id"), "mission_id", req.param("mission_id")) == null) {
                req.store.insert("baby_missions", "id", Json.obj("baby_id", baby.get("baby_id"),
                        "course_id", req.intParam("course_id"), "mission_id", req.param("mission_id")));
            }
            return null;
        });
    }

    private static JsonObject ownBaby(Request req) {
        JsonObject baby = req.store.get("babies", "baby_id", req.param("baby_id"));
        if (!Json.same(baby.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your baby");
        }
        return baby;
    }

    /**
     * The channel of the baby's stage, or the first one.
     */
    private static JsonObject channelOf(Request req, JsonObject baby) {
        JsonObject channel = req.store.find("channels", "age_range", Json.str(baby, "stage"));
        if (channel == null) {
            List<JsonObject> all = req.store.all("channels");
            if (all.isEmpty()) {
                throw ApiError.notFound("channels");
            }
            channel = all.get(0);
        }
        return channel;
    }

    private static int finished(Request req, JsonObject baby, JsonObject course) {
        return ContentEndpoints.filter(req.store.where("section_logs", "course_id", course.get("course_id")),
                "user_id", baby.get("user_id")).size();
    }

    private static JsonObject course(Request req, JsonObject c) {
        int total = req.store.where("sections", "course_id", c.get("course_id")).size();
        Integer uid = req.userId();
        int done = uid == null ? 0 : ContentEndpoints.filter(req.store.where("section_logs", "course_id", c.get("course_id")),
                "user_id", uid).size();
        return Json.obj("course_id", c.get("course_id"), "course_name", c.get("course_name"), "course_number", c.get("course_id"),
                "course_stage", 1, "course_img_thumb", c.get("course_img_thumb"), "introduce", c.get("introduce"),
                "introduce_img", c.get("cover"), "bookname", c.get("course_name"), "section_count", total,
                "completed_section_count", done, "shop_url", "", "share_url", req.baseUrl() + "courses/" + Json.str(c, "course_id"),
                "missions", missions(req, c, uid == null ? Collections.<JsonObject>emptyList() : req.store.where("babies", "user_id", uid)));
    }

    /**
     * The course's missions (the seed's course row lists them), each completed once one of the
     * given babies has done it (babies/{baby_id}/courses/{course_id}/missions/{mission_id}).
     */
    private static JsonArray missions(Request req, JsonObject c, List<JsonObject> babies) {
        JsonArray list = new JsonArray();
        if (c.get("missions") == null || !c.get("missions").isJsonArray()) {
            return list;
        }
        for (JsonElement m : c.getAsJsonArray("missions")) {
            JsonObject mission = Json.copy(m.getAsJsonObject());
            boolean done = false;
            for (JsonObject baby : babies) {
                done |= req.store.findWhere("baby_missions", "baby_id", baby.get("baby_id"), "course_id", c.get("course_id"),
                        "mission_id", Json.str(mission, "mission_id")) != null;
            }
            mission.addProperty("is_completed", done ? 1 : 0);
            list.add(mission);
        }
        return list;
    }

    /**
     * The pictures of a picture exercise (or the sentences of a repeat exercise), a file the
     * stand-in serves (files/...) in the given field by its URL.
     */
    private static JsonElement served(Request req, JsonElement pictures, String field) {
        if (pictures == null || !pictures.isJsonArray()) {
            return pictures;
        }
        JsonArray list = new JsonArray();
        for (JsonElement p : pictures.getAsJsonArray()) {
            JsonObject picture = Json.copy(p.getAsJsonObject());
            String image = Json.str(picture, field);
            if (image != null && image.startsWith("files/")) {
                picture.addProperty(field, req.baseUrl() + image);
            }
            list.add(picture);
        }
        return list;
    }

    /**
     * The section's video resource, or null (its info as a book's video carries it, ShelfEndpoints.resource).
     */
    private static JsonObject video(List<JsonObject> resources) {
        for (JsonObject res : resources) {
            if (Json.intOr(res, "resource_type", 0) == 2) {
                return res;
            }
        }
        return null;
    }
}

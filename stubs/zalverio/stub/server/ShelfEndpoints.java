/*
 * Registers the bookshelf, favourites, offline-list and search routes over the shared store,
 * mostly scoped to the logged-in user from req.uid(). Shelf rows link a user to a book's goods_id.
 * Archives carry a goods_ids list, and the shelf root hides any book listed in one of the user's
 * archives. Moving books into an archive takes them out of the user's other archives, and taking
 * books off the shelf takes them out of all of them. Playlists keep an ordered resource_ids list:
 * adding skips ids already present, and the order call sorts by each given order_num, using an
 * id's current index when it has none. The book helper copies a row, expands a group's
 * set_goods_ids and adds is_added; the resource helper prefixes files/ paths with the base URL and
 * gives type-2 resources mvs_video_info and f10. pageAsOffset reads "offset" as a 1-based page
 * number: with limit 10, offset 3 and 25 rows it skips 20 rows, reports 3 total pages and a null
 * next_page.
 */
package zalverio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The bookshelf (BookshelfService: shelf, books, archives, playlists, play records), favourites
 * (CollectionApiService), the offline list (OfflineApiService) and search (SearchApiService).
 * Adding a book to the shelf makes it appear in the shelf list; everything is the logged-in
 * user's own.
 */
final class ShelfEndpoints {

    private ShelfEndpoints() {
    }

    static void register(Router r) {
        r.get("bookshelf", "bookshelf", req -> {
            // The shelf's root: the books in the user's groups show only in their group.
            List<JsonObject> books = shelfBooks(req, req.uid());
            for (JsonObject archive : req.store.where("archives", "user_id", req.uid())) {
                List<Integer> grouped = Json.ints(archive, "goods_ids");
                books.removeIf(book -> grouped.contains(Json.intOr(book, "goods_id", 0)));
            }
            return Paging.page(books, req.intQuery("page"), req.intQuery("per_page"));
        });
        r.post("bookshelf", "bookshelf", req -> {
            int uid = req.uid();
            List<Integer> ids = Json.ints(req.json(), "goods_ids");
            if (ids.isEmpty()) {
                throw ApiError.invalid("goods_ids is required");
            }
            for (int id : ids) {
                req.store.get("books", "goods_id", id);
            }
            for (int id : ids) {
                if (req.store.findWhere("shelf", "user_id", uid, "goods_id", id) == null) {
                    req.store.insert("shelf", "shelf_id", Json.obj("user_id", uid, "goods_id", id, "created_at", Json.now()));
                }
            }
            return null;
        });
        r.delete("bookshelf", "goods/batch", req -> {
            int uid = req.uid();
            List<Integer> ids = Json.ints(req.json(), "goods_ids");
            for (int id : ids) {
                req.store.removeWhere("shelf", "user_id", uid, "goods_id", id);
            }
            leaveArchives(req, ids, null);
            return null;
        });
        r.get("bookshelf", "bookshelf/search", req -> {
            Integer owner = req.intQuery("user_id");
            String q = req.query("q") == null ? "" : req.query("q").toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject book : shelfBooks(req, owner != null ? owner : req.uid())) {
                if (Json.str(book, "book_name").toLowerCase().contains(q)) {
                    found.add(book);
                }
            }
            return Paging.page(found, req.intQuery("page"), null);
        });
        r.get("bookshelf", "books/recommended", req -> {
            int uid = req.uid();
            JsonArray out = new JsonArray();
            for (JsonObject book : req.store.all("books")) {
                if (req.store.findWhere("shelf", "user_id", uid, "goods_id", book.get("goods_id")) == null) {
                    out.add(Json.obj("isbn_id", book.get("isbn_id"), "book_name", book.get("book_name"),
                            "book_img_thumb", book.get("book_img_thumb"), "is_audio", book.get("is_audio"),
                            "is_group", book.get("is_group")));
                }
            }
            return out;
        });
        r.get("bookshelf", "books/{isbn_id}", req -> {
            JsonObject book = book(req, req.store.get("books", "isbn_id", req.param("isbn_id")));
            book.addProperty("family_count", req.store.where("shelf", "goods_id", book.get("goods_id")).size());
            book.addProperty("is_allabout", 0);
            book.add("share", Json.obj("url", req.baseUrl() + "books/" + book.get("isbn_id"), "title",
                    book.get("book_name"), "content", book.get("book_brief"), "image", book.get("book_img_thumb")));
            return book;
        });
        r.get("bookshelf", "books/{isbn_id}/audios", req -> resources(req, 3));
        r.get("bookshelf", "books/{isbn_id}/videos", req -> resources(req, 2));
        r.get("bookshelf", "books/{isbn_id}/courses", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : req.store.where("courses", "isbn_id", req.param("isbn_id"))) {
                out.add(Json.obj("course_id", c.get("course_id"), "course_name", c.get("course_name"),
                        "duration", c.get("duration"), "introduce", c.get("introduce"),
                        "family_count", String.valueOf(req.store.where("learning", "course_id", c.get("course_id")).size()),
                        "course_cover_thumb", c.get("cover")));
            }
            return out;
        });
        r.get("bookshelf", "books/{isbn_id}/shares", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : req.store.where("contents", "isbn_id", req.param("isbn_id"))) {
                out.add(Json.obj("content_id", c.get("content_id"), "content_type", c.get("content_type"),
                        "title", c.get("title"), "summary", c.get("content"), "cover_thumb", c.get("cover"),
                        "cover_middle", c.get("cover"), "like_count", req.store.where("likes", "content_id", c.get("content_id")).size(),
                        "comments_count", req.store.where("comments", "content_id", c.get("content_id")).size(),
                        "pub_time", c.get("create_at_format"), "user_id", c.get("user_id"), "user_name", c.get("user_name")));
            }
            return out;
        });
        r.get("bookshelf", "books/scan/isbn/{isbn}", req -> books(req, req.store.where("books", "isbn_id", req.param("isbn"))));
        r.get("bookshelf", "books/scan/channels/{channel_id}",
                req -> books(req, req.store.where("books", "channel_id", req.param("channel_id"))));
        r.get("bookshelf", "topics/hot", req -> {
            String name = req.query("name") == null ? "" : req.query("name");
            // A book's (the name is its isbn id): the topics its diaries carry.
            List<JsonObject> diaries = req.store.find("books", "isbn_id", name) == null ? null : req.store.where("contents", "isbn_id", name);
            JsonArray out = new JsonArray();
            for (JsonObject topic : req.store.all("topics")) {
                if (diaries == null ? Json.str(topic, "content").contains(name) : carried(diaries, topic)) {
                    out.add(Json.copy(topic));
                }
            }
            return out;
        });

        // Archives: the user's named groups of books.
        r.get("bookshelf", "archives", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject archive : req.store.where("archives", "user_id", req.uid())) {
                JsonArray goods = new JsonArray();
                for (JsonObject book : archiveBooks(req, archive)) {
                    goods.add(Json.obj("book_img_thumb", book.get("book_img_thumb")));
                }
                out.add(Json.obj("archive_id", archive.get("archive_id"), "archive_name", archive.get("archive_name"), "goods", goods));
            }
            return out;
        });
        r.post("bookshelf", "archives", req -> {
            String name = Json.str(req.json(), "archive_name");
            if (name == null || name.isEmpty()) {
                throw ApiError.invalid("archive_name is required");
            }
            JsonObject archive = req.store.insert("archives", "archive_id",
                    Json.obj("user_id", req.uid(), "archive_name", name, "goods_ids", new JsonArray()));
            return Json.obj("archive_id", archive.get("archive_id"), "archive_name", name);
        });
        r.put("bookshelf", "archives/{archive_id}", req -> {
            JsonObject archive = ownArchive(req);
            req.store.update(archive, req.json(), "archive_name");
            return Json.obj("archive_id", archive.get("archive_id"), "archive_name", archive.get("archive_name"));
        });
        r.delete("bookshelf", "archives/{archive_id}", req -> {
            ownArchive(req);
            req.store.remove("archives", "archive_id", req.param("archive_id"));
            return null;
        });
        r.get("bookshelf", "archives/{archive_id}/goods", req -> {
            return books(req, archiveBooks(req, ownArchive(req)));
        });
        r.post("bookshelf", "archives/{archive_id}/goods", req -> {
            JsonObject archive = ownArchive(req);
            List<Integer> moved = Json.ints(req.json(), "goods_ids");
            for (int id : moved) {
                req.store.get("books", "goods_id", id);
            }
            // A book is in one group at a time: moving it here takes it out of the others.
            leaveArchives(req, moved, archive);
            List<Integer> ids = Json.ints(archive, "goods_ids");
            for (int id : moved) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            archive.add("goods_ids", Json.arr(ids));
            return null;
        });
        r.delete("bookshelf", "archives/{archive_id}/goods/batch", req -> {
            JsonObject archive = ownArchive(req);
            List<Integer> ids = Json.ints(archive, "goods_ids");
            ids.removeAll(Json.ints(req.json(), "goods_ids"));
            archive.add("goods_ids", Json.arr(ids));
            return null;
        });

        // Playlists of audios.
        r.get("bookshelf", "playlists", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject list : req.store.where("playlists", "user_id", req.uid())) {
                out.add(playlist(req, list));
            }
            return out;
        });
        r.post("bookshelf", "playlists", req -> {
            JsonObject body = req.json();
            if (Json.str(body, "playlist_name") == null) {
                throw ApiError.invalid("playlist_name is required");
            }
            JsonObject list = Json.obj("user_id", req.uid(), "playlist_name", body.get("playlist_name"),
                    "playlist_cover", Json.str(body, "playlist_cover"), "resource_ids", new JsonArray());
            return playlist(req, req.store.insert("playlists", "playlist_id", list));
        });
        r.put("bookshelf", "playlists/{playlist_id}", req -> {
            JsonObject list = ownPlaylist(req);
            req.store.update(list, req.json(), "playlist_name", "playlist_cover");
            return playlist(req, list);
        });
        r.delete("bookshelf", "playlists/{playlist_id}", req -> {
            ownPlaylist(req);
            req.store.remove("playlists", "playlist_id", req.param("playlist_id"));
            return null;
        });
        r.delete("bookshelf", "playlists/{playlist_id}/audios", req -> {
            ownPlaylist(req).add("resource_ids", new JsonArray());
            return null;
        });
        r.get("bookshelf", "playlists/{playlist_id}/audios", req -> playlist(req, ownPlaylist(req)));
        r.post("bookshelf", "playlists/{playlist_id}/audios", req -> {
            JsonObject list = ownPlaylist(req);
            List<Integer> ids = Json.ints(list, "resource_ids");
            for (int id : Json.ints(req.json(), "resource_ids")) {
                req.store.get("resources", "resource_id", id);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            list.add("resource_ids", Json.arr(ids));
            return playlist(req, list).get("resources");
        });
        r.delete("bookshelf", "playlists/{playlist_id}/audios/batch", req -> {
            JsonObject list = ownPlaylist(req);
            List<Integer> ids = Json.ints(list, "resource_ids");
            ids.removeAll(Json.ints(req.json(), "resource_ids"));
            list.add("resource_ids", Json.arr(ids));
            return null;
        });
        r.put("bookshelf", "playlists/{playlist_id}/audios/order", req -> {
            JsonObject list = ownPlaylist(req);
            final List<Integer> ids = Json.ints(list, "resource_ids");
            JsonElement body = Json.parse(new String(req.body, java.nio.charset.StandardCharsets.UTF_8));
            final java.util.Map<Integer, Integer> order = new java.util.HashMap<>();
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    order.put(Json.intOr(o, "resource_id", 0), Json.intOr(o, "order_num", 0));
                }
            }
            List<Integer> sorted = new ArrayList<>(ids);
            sorted.sort(Comparator.comparingInt(id -> order.containsKey(id) ? order.get(id) : ids.indexOf(id)));
            list.add("resource_ids", Json.arr(sorted));
            return playlist(req, list).get("resources");
        });
        r.post("bookshelf", "playlists/covers", req -> {
            req.user();
            return Json.obj("cover", req.storeUploadedFile("playlists"));
        });
        r.post("bookshelf", "records", req -> {
            Integer id = Json.integer(req.json(), "resource_id");
            if (id == null) {
                throw ApiError.invalid("resource_id is required");
            }
            req.store.get("resources", "resource_id", id);
            req.store.insert("play_records", "record_id", Json.obj("user_id", req.uid(), "resource_id", id,
                    "played_at", Json.now()));
            return null;
        });

        // Favourites (CollectionApiService): collection_type 1 = content.
        r.get("user", "collections/contents", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : req.store.where("collections", "user_id", req.uid())) {
                JsonObject content = ContentEndpoints.find(req.store, c.get("collection_type_id"));
                if (content != null) {
                    JsonObject item = ContentEndpoints.content(req, content);
                    item.add("collection_id", c.get("collection_id"));
                    rows.add(item);
                }
            }
            // CollectionActivity's list sends its page number (from 1) as "offset".
            return pageAsOffset(rows, req);
        });
        r.post("user", "collections", req -> {
            JsonObject body = req.json();
            Integer typeId = Json.integer(body, "collection_type_id");
            if (typeId == null) {
                throw ApiError.invalid("collection_type_id is required");
            }
            if (ContentEndpoints.find(req.store, typeId) == null) {
                throw ApiError.notFound("contents " + typeId);
            }
            if (req.store.findWhere("collections", "user_id", req.uid(), "collection_type_id", typeId) == null) {
                req.store.insert("collections", "collection_id", Json.obj("user_id", req.uid(),
                        "collection_type", Json.intOr(body, "collection_type", 1), "collection_type_id", typeId));
            }
            return null;
        });
        r.delete("user", "collections/batch", req -> {
            int uid = req.uid();
            for (int id : Json.ints(req.json(), "collection_ids")) {
                req.store.removeWhere("collections", "collection_id", id, "user_id", uid);
            }
            return null;
        });

        // Offline list (downloads the user keeps).
        r.get("user", "offlinelist", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : req.store.where("offline", "user_id", req.uid())) {
                if (req.query("offline_type") == null || Json.same(o.get("offline_type"), req.query("offline_type"))) {
                    out.add(Json.copy(o));
                }
            }
            return out;
        });
        r.post("user", "offlinelist", req -> {
            JsonObject body = req.json();
            Integer resourceId = Json.integer(body, "resource_id");
            JsonObject resource = req.store.get("resources", "resource_id", resourceId);
            JsonObject row = Json.obj("user_id", req.uid(), "resource_id", resourceId,
                    "source_form", body.get("source_form"), "source_type_id", body.get("source_type_id"),
                    "offline_type", Json.intOr(resource, "resource_type", 1), "source_name", resource.get("resource_name"),
                    "source_url", resource(req, resource).get("audio_url"), "resource_cover", resource.get("resource_cover"),
                    "source_cover", resource.get("resource_cover"), "file_size", "0");
            return Json.copy(req.store.insert("offline", "offline_id", row));
        });
        r.delete("user", "offlinelist/batch", req -> {
            int uid = req.uid();
            for (int id : Json.ints(req.json(), "offline_ids")) {
                req.store.removeWhere("offline", "offline_id", id, "user_id", uid);
            }
            return null;
        });

        // Search (SearchApiService).
        r.get("search", "search/books", req -> {
            String keyword = lower(req.query("keyword"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject book : req.store.all("books")) {
                if (lower(Json.str(book, "book_name")).contains(keyword)) {
                    found.add(Json.obj("isbn_id", book.get("isbn_id"), "book_name", book.get("book_name"),
                            "book_img_thumb", book.get("book_img_thumb"), "book_brief", book.get("book_brief")));
                }
            }
            return pageAsOffset(found, req);
        });
        r.get("search", "search/courses/hotkey", req -> {
            List<String> keywords = new ArrayList<>();
            for (JsonObject c : req.store.all("courses")) {
                keywords.add(Json.str(c, "title"));
            }
            return Json.obj("keywords", keywords);
        });
        r.get("search", "search/courses", req -> {
            String keyword = lower(req.query("keyword"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : req.store.where("courses", "type", 2)) {
                if (lower(Json.str(c, "title")).contains(keyword)) {
                    found.add(CourseEndpoints.leadRead(req, c));
                }
            }
            return pageAsOffset(found, req);
        });
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    /**
     * A page-style answer (next_page, total_pages) for a call that pages by offset/limit.
     */
    /**
     * The search calls of the app send the page number (1 for the first page) in "offset", and
     * read next_page back as a page number.
     */
    static JsonObject pageAsOffset(List<JsonObject> rows, Request req) {
        int limit = req.intQuery("limit") == null || req.intQuery("limit") <= 0 ? Paging.DEFAULT_PER_PAGE : req.intQuery("limit");
        int page = req.intQuery("offset") == null || req.intQuery("offset") < 1 ? 1 : req.intQuery("offset");
        JsonObject answer = Paging.offset(rows, (page - 1) * limit, limit);
        int pages = (rows.size() + limit - 1) / limit;
        answer.addProperty("total_pages", pages);
        answer.add("next_page", Json.of(page < pages ? (Integer) (page + 1) : null));
        return answer;
    }

    /**
     * The app's paged lists send their page number (from 1) in "offset" too, as the search calls do.
     */
    static JsonObject offsetAsPage(List<JsonObject> rows, Request req) {
        return pageAsOffset(rows, req);
    }

    /**
     * The books on a user's shelf, newest first.
     */
    private static List<JsonObject> shelfBooks(Request req, int uid) {
        List<JsonObject> shelf = req.store.where("shelf", "user_id", uid);
        List<JsonObject> books = new ArrayList<>();
        for (int i = shelf.size() - 1; i >= 0; i--) {
            JsonObject book = req.store.find("books", "goods_id", shelf.get(i).get("goods_id"));
            if (book != null) {
                books.add(book(req, book));
            }
        }
        return books;
    }

    /**
     * A book as the app's Book bean has it, with is_added for the logged-in user.
     */
    static JsonObject book(Request req, JsonObject row) {
        JsonObject book = Json.copy(row);
        if (Json.intOr(row, "is_group", 0) == 1) {
            JsonArray books = new JsonArray();
            for (int id : Json.ints(row, "set_goods_ids")) {
                books.add(Json.copy(req.store.get("books", "goods_id", id)));
            }
            book.add("books", books);
        }
        Integer uid = req.userId();
        book.addProperty("is_added", uid != null && req.store.findWhere("shelf", "user_id", uid, "goods_id", row.get("goods_id")) != null ? 1 : 0);
        return book;
    }

    /**
     * The books of a group that are still on its owner's shelf.
     */
    private static List<JsonObject> archiveBooks(Request req, JsonObject archive) {
        List<JsonObject> rows = new ArrayList<>();
        for (int id : Json.ints(archive, "goods_ids")) {
            JsonObject book = req.store.find("books", "goods_id", id);
            if (book != null && req.store.findWhere("shelf", "user_id", archive.get("user_id"), "goods_id", id) != null) {
                rows.add(book);
            }
        }
        return rows;
    }

    /**
     * Takes the books out of the logged-in user's groups, all but keep.
     */
    private static void leaveArchives(Request req, List<Integer> goodsIds, JsonObject keep) {
        for (JsonObject archive : req.store.where("archives", "user_id", req.uid())) {
            if (archive != keep) {
                List<Integer> ids = Json.ints(archive, "goods_ids");
                ids.removeAll(goodsIds);
                archive.add("goods_ids", Json.arr(ids));
            }
        }
    }

    private static JsonArray books(Request req, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(book(req, row));
        }
        return out;
    }

    private static JsonArray resources(Request req, int type) {
        JsonArray out = new JsonArray();
        for (JsonObject res : req.store.where("resources", "isbn_id", req.param("isbn_id"))) {
            if (Json.intOr(res, "resource_type", 0) == type) {
                out.add(resource(req, res));
            }
        }
        return out;
    }

    /**
     * A resource as the players read it: a file the stand-in serves (files/...) by its URL, and a
     * video (resource_type 2) carries its file as mvs_video_info, the way a course section's videos come,
     * and as f10, from which a book's video list builds its player's address.
     */
    static JsonObject resource(Request req, JsonObject row) {
        JsonObject res = Json.copy(row);
        String file = Json.str(row, "audio_url");
        if (file != null && file.startsWith("files/")) {
            res.addProperty("audio_url", req.baseUrl() + file);
        }
        if (Json.intOr(row, "resource_type", 0) == 2) {
            res.add("mvs_video_info", Json.obj("video_cover", row.get("resource_cover"),
                    "video_play_url", Json.obj("f0", res.get("audio_url"))));
            res.add("f10", res.get("audio_url"));
        }
        return res;
    }

    /**
     * Whether one of the diaries carries the topic (by its type and type_id, as a diary names it).
     */
    private static boolean carried(List<JsonObject> diaries, JsonObject topic) {
        for (JsonObject diary : diaries) {
            JsonElement topics = diary.get("topics");
            for (JsonElement t : topics != null && topics.isJsonArray() ? topics.getAsJsonArray() : new JsonArray()) {
                if (Json.same(t.getAsJsonObject().get("type"), Json.str(topic, "type"))
                        && Json.same(t.getAsJsonObject().get("type_id"), Json.str(topic, "type_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject ownArchive(Request req) {
        JsonObject archive = req.store.get("archives", "archive_id", req.param("archive_id"));
        if (!Json.same(archive.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your archive");
        }
        return archive;
    }

    private static JsonObject ownPlaylist(Request req) {
        JsonObject list = req.store.get("playlists", "playlist_id", req.param("playlist_id"));
        if (!Json.same(list.get("user_id"), req.uid())) {
            throw new ApiError(403, "Forbidden", "not your playlist");
        }
        return list;
    }

    private static JsonObject playlist(Request req, JsonObject list) {
        JsonArray resources = new JsonArray();
        for (int id : Json.ints(list, "resource_ids")) {
            JsonObject res = req.store.find("resources", "resource_id", id);
            if (res != null) {
                resources.add(resource(req, res));
            }
        }
        return Json.obj("playlist_id", list.get("playlist_id"), "playlist_name", list.get("playlist_name"),
                "playlist_cover", list.get("playlist_cover"), "resource_count", resources.size(), "resources", resources);
    }
}

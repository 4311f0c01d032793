package zalverio.stub.server;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The two paging styles of the app's api: page/per_page (BasePageResponse: items, next_page,
 * total_pages, total_count) and offset/limit (BaseOffsetResponse: items, next = the offset of the
 * next page, or null at the end). A missing page parameter takes the server default.
 */
public final class Paging {

    public static final int DEFAULT_PER_PAGE = 15;

    private Paging() {
    }

    /**
     * Page numbers start at 1.
     */
    public static JsonObject page(List<JsonObject> rows, Integer page, Integer perPage) {
        int size = perPage == null || perPage <= 0 ? DEFAULT_PER_PAGE : perPage;
        int number = page == null || page <= 0 ? 1 : page;
        int total = rows.size();
        int totalPages = (total + size - 1) / size;
        int from = Math.min((number - 1) * size, total);
        int to = Math.min(from + size, total);
        JsonObject answer = new JsonObject();
        answer.add("items", Json.arr(copies(rows.subList(from, to))));
        answer.addProperty("page", number);
        answer.addProperty("per_page", size);
        answer.addProperty("total_count", total);
        answer.addProperty("total_pages", totalPages);
        Integer next = number < totalPages ? number + 1 : null;
        answer.add("next_page", Json.of(next));
        answer.add("next", Json.of(next));
        return answer;
    }

    public static JsonObject offset(List<JsonObject> rows, Integer offset, Integer limit) {
        int size = limit == null || limit <= 0 ? DEFAULT_PER_PAGE : limit;
        int start = offset == null || offset < 0 ? 0 : offset;
        int total = rows.size();
        int from = Math.min(start, total);
        int to = Math.min(from + size, total);
        JsonObject answer = new JsonObject();
        answer.add("items", Json.arr(copies(rows.subList(from, to))));
        answer.addProperty("total_count", total);
        answer.addProperty("next", to < total ? to : -1); // the app reads -1 as the end
        return answer;
    }

    private static List<JsonObject> copies(List<JsonObject> rows) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject row : rows) {
            out.add(Json.copy(row));
        }
        return out;
    }
}

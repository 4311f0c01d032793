package zalverio.stub.server;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * Maps (method, service group, path pattern) to an endpoint. A pattern is the path the app's
 * Retrofit service declares, below its base URL, with {name} segments: "contents/{content_id}/likes".
 * A route of the request's own group wins, the one with the most literal segments first; a path no
 * route of that group knows is looked up in the other groups, so a service whose base URL is
 * another group's still reaches its endpoint.
 */
public class Router {

    /**
     * One endpoint: computes the answer (a JsonElement, or null for an empty 204 answer) from the
     * request and the store, or throws ApiError.
     */
    public interface Endpoint {
        Object handle(Request request);
    }

    private static final class Route {
        final String method;
        final String group;
        final String[] segments;
        final Endpoint endpoint;

        Route(String method, String group, String pattern, Endpoint endpoint) {
            this.method = method;
            this.group = group;
            this.segments = split(pattern);
            this.endpoint = endpoint;
        }

        /**
         * A literal segment beats a {name} one: "courses/learned" wins over "courses/{course_id}".
         */
        int literals() {
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            return n;
        }

        boolean matches(String method, String[] path, Request request) {
            if (!this.method.equals(method) || segments.length != path.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (!(s.startsWith("{") && s.endsWith("}")) && !s.equals(path[i])) {
                    return false;
                }
            }
            if (request != null) {
                for (int i = 0; i < segments.length; i++) {
                    String s = segments[i];
                    if (s.startsWith("{") && s.endsWith("}")) {
                        request.params.put(s.substring(1, s.length() - 1), Request.decode(path[i]));
                    }
                }
            }
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    static String[] split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    public void get(String group, String pattern, Endpoint endpoint) {
        routes.add(new Route("GET", group, pattern, endpoint));
    }

    public void post(String group, String pattern, Endpoint endpoint) {
        routes.add(new Route("POST", group, pattern, endpoint));
    }

    public void put(String group, String pattern, Endpoint endpoint) {
        routes.add(new Route("PUT", group, pattern, endpoint));
    }

    public void delete(String group, String pattern, Endpoint endpoint) {
        routes.add(new Route("DELETE", group, pattern, endpoint));
    }

    /**
     * The endpoint for the request, with the request's {name} params filled; a 404 answer when
     * none matches.
     */
    Endpoint find(Request request) {
        String[] path = split(request.path);
        Route best = null;
        for (Route route : routes) {
            if (route.group.equals(request.group) && route.matches(request.method, path, null)
                    && (best == null || route.literals() > best.literals())) {
                best = route;
            }
        }
        if (best == null) {
            for (Route route : routes) {
                if (route.matches(request.method, path, null) && (best == null || route.literals() > best.literals())) {
                    best = route;
                }
            }
        }
        if (best == null) {
            throw new ApiError(404, "NotFound", "no endpoint " + request.method + " " + request.group + "/" + request.path);
        }
        best.matches(request.method, path, request);
        return best.endpoint;
    }
}

/*
 * An unchecked exception holding an HTTP status, an error code and message.
 */
package zalverio.stub.server;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * An error answer: the HTTP status and the "code" / "message" body the app's BaseApi reads into
 * its HttpExceptionBean (for example 401 "InvalidToken", 400 "InvalidPassword").
 */
public class ApiError extends RuntimeException {

    final int status;
    final String code;

    public ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, "NotFound", what + " not found");
    }

    public static ApiError invalid(String message) {
        return new ApiError(400, "ValidationError", message);
    }
}

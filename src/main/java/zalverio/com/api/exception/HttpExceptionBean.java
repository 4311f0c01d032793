/*
 * Checked exception that keeps the server's code and message as final fields and overrides
 * getMessage to return its own copy.
 */
package zalverio.com.api.exception;

/**
 * An error answer of the api: the error code and message the server sent with a non-2xx status
 * (for example code "InvalidToken" when the login has expired). BaseApi.defaultSchedulers() hands
 * it to the subscriber's onError in place of the HTTP exception.
 */
public class HttpExceptionBean extends Exception {

    private final String code;
    private final String message;

    public HttpExceptionBean(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * Never null: an answer without a code carries its HTTP status as code, e.g. "500".
     */
    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Puts both fields on one line for logs, e.g. HttpExceptionBean{code=InvalidToken,
        // message=...}.
        return "HttpExceptionBean{code=" + code + ", message=" + message + "}";
    }
}

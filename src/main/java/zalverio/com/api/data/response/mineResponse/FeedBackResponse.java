/*
 * Holds a primitive int code that defaults to 0 and a message String that is null until set.
 */
package zalverio.com.api.data.response.mineResponse;

public class FeedBackResponse {

    public int code;
    public String message;
}

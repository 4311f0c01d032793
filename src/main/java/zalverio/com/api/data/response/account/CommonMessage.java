package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * Carries one message String.
 */
public class CommonMessage implements Serializable {
    public String message;

    public String getMessage() {
        return message;
    }
}

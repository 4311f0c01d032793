package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * status is "yes" when the account may be closed; message says why not.
 */
public class CanLogOffResponse implements Serializable {
    /**
     * Both fields are Strings; status is compared with "yes".
     */
    public String status;
    public String message;
}

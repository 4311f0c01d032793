package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * exist is "yes" when the mobile number is registered, "no" when not; status is "yes" when the
 * number is a valid one.
 */
public class CheckMobile implements Serializable {
    /**
     * Both fields are Strings compared with "yes" or "no", not booleans.
     */
    public String exist;
    public String status;

    public String getExist() {
        return exist;
    }

    public String getStatus() {
        return status;
    }
}

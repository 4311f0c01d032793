package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * exist is "yes" when the mobile number is registered, "no" when not.
 */
public class CheckMobile implements Serializable {
    public String exist;

    public String getExist() {
        return exist;
    }
}

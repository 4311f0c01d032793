package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * binded is "yes" when the third-party account is bound to a user, "no" when not.
 */
public class CheckThirdAccount implements Serializable {
    /**
     * When binded is "yes", user_id and token describe that user's login.
     */
    public String binded;
    public int user_id;
    public String token;
    public String accid_token;

    public String getBinded() {
        return binded;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * accid_token is returned as it came, with nothing checked here.
     */
    public String getAccid_token() {
        return accid_token;
    }
}

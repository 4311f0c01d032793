/*
 * Serializable holder for a user id, the token and accid_token strings and continue_url, read
 * through getters only; the public fields can also be set directly.
 */
package zalverio.com.api.data.response.account;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public int user_id;
    public String token;
    public String accid_token;
    public String continue_url;

    public int getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getAccid_token() {
        return accid_token;
    }

    public String getContinue_url() {
        return continue_url;
    }
}

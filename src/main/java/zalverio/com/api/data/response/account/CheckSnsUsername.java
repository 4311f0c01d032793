package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * is_sns is 1 when the account was made through a third-party sign-in.
 */
public class CheckSnsUsername implements Serializable {
    /**
     * An int flag; 1 means a third-party sign-in.
     */
    public int is_sns;

    public int getIs_sns() {
        return is_sns;
    }
}

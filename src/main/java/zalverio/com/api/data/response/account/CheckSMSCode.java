package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * result is "pass" when the code matched.
 */
public class CheckSMSCode implements Serializable {
    /**
     * The result String, compared with "pass".
     */
    public String result;

    public String getResult() {
        return result;
    }
}

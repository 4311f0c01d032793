package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * The bound mobile number.
 */
public class BindMobile implements Serializable {
    public String mobile;

    public String getMobile() {
        return mobile;
    }
}

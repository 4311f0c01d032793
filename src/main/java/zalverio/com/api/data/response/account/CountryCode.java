package zalverio.com.api.data.response.account;

import java.io.Serializable;

public class CountryCode implements Serializable {
    public int code;

    public int getCode() {
        return code;
    }
}

package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * A country calling code entry. code has only a getter; val and index can also be changed through
 * setters.
 */
public class CountryCode implements Serializable {
    public int code;
    public String val;
    public String index;

    public int getCode() {
        return code;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}

package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * Carries one sentence String.
 */
public class Report implements Serializable {
    public String sentence;

    public String getSentence() {
        return sentence;
    }
}

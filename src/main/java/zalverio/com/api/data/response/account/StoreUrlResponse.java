package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * Carries one store url.
 */
public class StoreUrlResponse implements Serializable {
    public String store_url;

    public String getStore_url() {
        return store_url;
    }
}

/*
 * Answer holding the account-side service addresses; each ApiBean pairs an endpoint with a
 * version.
 */
package zalverio.com.api.data.response;

import java.io.Serializable;

/**
 * Base addresses of the account-side services; each service URL is endpoint + "/" + version + "/".
 */
public class ApiBaseUrlBean implements Serializable {
    public ApiBean account;
    public ApiBean ayb;
    public ApiBean sms;
    public ApiBean user;

    /**
     * Example: endpoint "E" with version "v1" gives the service url "E/v1/".
     */
    public static class ApiBean implements Serializable {
        public String endpoint;
        public String version;
    }
}

/*
 * Answer holding the content-side service addresses, with one ApiBean per service.
 */
package zalverio.com.api.data.response;

import java.io.Serializable;

/**
 * Base addresses of the content-side services; each service URL is endpoint + "/" + version + "/".
 * article may be absent.
 */
public class HBApiBaseUrlBean implements Serializable {
    public ApiBean activity;
    public ApiBean article;
    public ApiBean bookshelf;
    public ApiBean chat;
    public ApiBean company;
    public ApiBean content;
    public ApiBean course;
    public ApiBean mission;
    public ApiBean order;
    public ApiBean search;
    public ApiBean user;

    /**
     * A separate type from ApiBaseUrlBean.ApiBean, despite having the same two fields, so
     * instances of one cannot be assigned to the other.
     */
    public static class ApiBean implements Serializable {
        public String endpoint;
        public String version;
    }
}

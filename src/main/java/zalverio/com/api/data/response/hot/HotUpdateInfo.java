/*
 * Holds a patch's version_id, version and url as public Strings with getters only.
 */
package zalverio.com.api.data.response.hot;

import java.io.Serializable;

/**
 * A hot-fix patch offered to this app version; version_id "0" means none.
 */
public class HotUpdateInfo implements Serializable {
    /**
     * A String, so a check for no patch must compare the text with "0", not an int.
     */
    public String version_id;
    public String version;
    public String url;

    public String getVersion_id() {
        return version_id;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}

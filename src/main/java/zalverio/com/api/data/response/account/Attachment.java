package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * One attachment: its name, url and cover url.
 */
public class Attachment implements Serializable {
    public String attachment_name;
    public String attachment_url;
    public String attachment_cover;

    /**
     * The getters only return the public fields; the fields can also be read directly.
     */
    public String getAttachment_name() {
        return attachment_name;
    }

    public String getAttachment_url() {
        return attachment_url;
    }

    public String getAttachment_cover() {
        return attachment_cover;
    }
}

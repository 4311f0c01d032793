/*
 * Holds the url, title, content and image of a share. There are getters but no setters, so values
 * are written by assigning the public fields.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class ShareBean implements Serializable {
    public String url;
    public String title;
    public String content;
    public String image;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}

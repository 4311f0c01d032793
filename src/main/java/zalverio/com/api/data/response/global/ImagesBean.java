/*
 * Holds image addresses in two sets of public fields (url and thumb_url, then image_url and
 * thumb_image) plus content_id. Only some have accessors: thumb_url has neither a getter nor a
 * setter, and content_id has only a setter.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class ImagesBean implements Serializable {
    public String url;
    public String thumb_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // read by the older screens (com.zalverio.ui)
    public String image_url;
    public String thumb_image;
    public int content_id;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }
}

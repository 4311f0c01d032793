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
}

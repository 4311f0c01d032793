/*
 * Serializable ad record. start_time and end_time are longs and position is an int. Only
 * local_image_path has a setter; every other field is read through getters or the public fields.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

/**
 * An ad or banner; local_image_path is where the app saved its picture, set on the device only.
 */
public class AdLinkBean implements Serializable {
    public String img_path;
    public String link;
    public int position;
    public long start_time;
    public long end_time;
    public String local_image_path;

    public String getImg_path() {
        return img_path;
    }

    public String getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getLocal_image_path() {
        return local_image_path;
    }

    /**
     * Accepts null, which clears the saved path.
     */
    public void setLocal_image_path(String local_image_path) {
        this.local_image_path = local_image_path;
    }
}

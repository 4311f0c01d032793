package zalverio.com.api.data.response.account;

import java.io.Serializable;

/**
 * A third-party profile: screen name, image url, location and description, each with a getter and
 * a setter.
 */
public class SinaOauth implements Serializable {
    public String screen_name;
    public String profile_image_url;
    public String location;
    public String description;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

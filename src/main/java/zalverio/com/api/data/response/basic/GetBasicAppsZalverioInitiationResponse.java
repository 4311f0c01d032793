/*
 * Groups its settings in three nested static classes, each Serializable on its own, so the whole
 * object can be serialized. Any group missing from the data stays null, and callers must check it
 * before reading its single field.
 */
package zalverio.com.api.data.response.basic;

import java.io.Serializable;

/**
 * Start-up settings of the app: image size styles and page addresses.
 */
public class GetBasicAppsZalverioInitiationResponse implements Serializable {
    public ImgStylesBean img_styles;
    public UrlsBean urls;
    public ContactBean contact;

    public static class ImgStylesBean implements Serializable {
        public String avatar_thumb_im;
    }

    public static class UrlsBean implements Serializable {
        public String about_url_path;
    }

    public static class ContactBean implements Serializable {
        public String tel;
    }
}

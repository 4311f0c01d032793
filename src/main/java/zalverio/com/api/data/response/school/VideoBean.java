/*
 * Serializable video holder whose three url fields each carry one definition; getters exist for
 * the urls and the cover only, while width and height are read as public string fields.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;

/**
 * A post's video in three definitions, and its cover.
 */
public class VideoBean implements Serializable {
    public String url_f10;
    public String url_f20;
    public String url_f30;
    public String cover;
    public String width;
    public String height;

    public String getUrl_f10() {
        return url_f10;
    }

    public String getUrl_f20() {
        return url_f20;
    }

    public String getUrl_f30() {
        return url_f30;
    }

    public String getCover() {
        return cover;
    }
}

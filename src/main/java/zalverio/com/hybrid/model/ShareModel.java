/*
 * Read-only share request sent by a page as JSON. The field names match the snake_case keys, and
 * there are no setters, so values come from binding the JSON onto the fields.
 */
package zalverio.com.hybrid.model;

/**
 * 网页传来的分享内容 {"title":"", "content":"", "image_url":"", "share_url":"", "callback":""}
 */
public class ShareModel {

    private String title;
    private String content;
    private String image_url;
    private String share_url;
    private String callback;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCallback() {
        return callback;
    }
}

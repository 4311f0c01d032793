/*
 * Read-only share details: the title, message, image and link returned by MimeService's sharing
 * calls.
 */
package com.base.basesdk.data.response.mineResponse;

public class Share {

    private String message;
    private String share_img;
    private String share_url;
    private String title;

    public String getMessage() {
        return message;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTitle() {
        return title;
    }
}

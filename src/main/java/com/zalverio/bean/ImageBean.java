/*
 * Holds one diary image as its full-size URL and its thumbnail URL, plus the id of its diary;
 * unlike most beans here every field has a setter, so it can also be built in code.
 */
package com.zalverio.bean;

/**
 * One image of a diary: the full image and its thumbnail.
 */
public class ImageBean {
    private String diary_id;
    private String image_url;
    private String thumb_image;

    public String getDiary_id() {
        return diary_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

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
}

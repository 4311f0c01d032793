/*
 * Book-share message payload, built with attachment type code 0 passed to CustomAttachment.
 * packData writes the five string fields into a fastjson object under fixed keys, and parseData
 * reads the same keys back, so the two must change together. MsgViewHolderBook reads these fields
 * to draw the book card and to open the detail page.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;

public class BookAttachment extends CustomAttachment {
    /**
     * These keys are the wire names. Renaming one makes parseData miss data that was packed under
     * the old name.
     */
    private final String KEY_TITLE = "title";
    private final String KEY_CONTENT = "content";
    private final String KEY_URL = "url";
    private final String KEY_IMAGE = "image";
    private final String KEY_ISBN = "isbn_id";

    private String title;//消息主标题
    private String content;//消息内容
    private String url;
    private String image;//消息图片的url
    private String isbn_id;

    public BookAttachment() {
        super(0);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_TITLE, title);
        data.put(KEY_CONTENT, content);
        data.put(KEY_URL, url);
        data.put(KEY_IMAGE, image);
        data.put(KEY_ISBN, isbn_id);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // getString yields null for an absent key, so a payload missing a key leaves that field
        // null instead of failing.
        title = data.getString(KEY_TITLE);
        content = data.getString(KEY_CONTENT);
        url = data.getString(KEY_URL);
        image = data.getString(KEY_IMAGE);
        isbn_id = data.getString(KEY_ISBN);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters return this so a payload can be built in one chain, e.g. new
     * BookAttachment().setTitle(t).setIsbn_id(id).
     */
    public BookAttachment setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BookAttachment setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BookAttachment setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImage() {
        return image;
    }

    public BookAttachment setImage(String image) {
        this.image = image;
        return this;
    }

    public String getIsbn_id() {
        return isbn_id;
    }

    public BookAttachment setIsbn_id(String isbn_id) {
        this.isbn_id = isbn_id;
        return this;
    }
}

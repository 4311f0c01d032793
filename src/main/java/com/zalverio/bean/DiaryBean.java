/*
 * Carries one diary as a Serializable value with getters for every field and a setter only for
 * friend_status. The author appears with two avatars, avatar and current_avatar. The body is text
 * in literal, images in image, or media through vid and radio_url. praise and praised_user tell
 * how many praised it and who.
 */
package com.zalverio.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A diary of a baby: its text, images or its video (vid) or audio (radio_url), praises and the reader's follow, praise and collection states.
 */
public class DiaryBean implements Serializable {
    private String diary_id;
    private String user_id;
    private String user_name;
    private String avatar;
    private String current_avatar;
    private String babyAge;
    private String bookname;
    private String postscript;
    private String literal;
    private String cover;
    private String cover_thumb;
    private String vid;
    private String radio_url;
    private int goods_id;
    private String goods_thumb;
    private String created_at;
    /**
     * praise is the count to show, while praise_status, friend_status and collection_status
     * describe the reader's own relation to this diary.
     */
    private int praise;
    private int praise_status;
    private int friend_status;
    private int collection_status;
    /**
     * Each entry gives only a user id and avatar thumbnail, enough to draw a row of praising
     * users.
     */
    private ArrayList<PraiseUserBean> praised_user;
    private ArrayList<ImageBean> image;

    public String getDiary_id() {
        return diary_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCurrent_avatar() {
        return current_avatar;
    }

    public String getBabyAge() {
        return babyAge;
    }

    public String getBookname() {
        return bookname;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getLiteral() {
        return literal;
    }

    public String getCover() {
        return cover;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getVid() {
        return vid;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getPraise() {
        return praise;
    }

    public int getPraise_status() {
        return praise_status;
    }

    public int getFriend_status() {
        return friend_status;
    }

    /**
     * The only setter in the class, so a screen can change the follow state on the object it
     * already holds without getting a new copy.
     */
    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    public int getCollection_status() {
        return collection_status;
    }

    public ArrayList<PraiseUserBean> getPraised_user() {
        return praised_user;
    }

    public ArrayList<ImageBean> getImage() {
        return image;
    }
}

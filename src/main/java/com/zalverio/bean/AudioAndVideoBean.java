/*
 * Write-only data holder for one offline audio or video entry: each setter stores its argument
 * unchanged, with no checks, and the class itself has no getters.
 */
package com.zalverio.bean;

/**
 * 离线的音频或视频: 来自内容 (from_where 2003, given_id) 或日记 (2004, diary_id), view_type 2 视频 3 音频,
 * file_id 是视频 vid 或音频地址; 存在 xUtils 的本地数据库里
 */
public class AudioAndVideoBean {
    /**
     * The cover image comes in three sizes: full, middle and thumbnail.
     */
    private String cover;
    private String cover_middle;
    private String cover_thumb;
    private long create_at;
    private String diary_id;
    /**
     * from_where and view_type are plain ints with no range check here, so any code value can be
     * stored.
     */
    private int from_where;
    private String given_id;
    private int status;
    private String title;
    private String file_id;
    private int view_type;
    private String author;
    private String file_name;

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCover_middle(String cover_middle) {
        this.cover_middle = cover_middle;
    }

    public void setCover_thumb(String cover_thumb) {
        this.cover_thumb = cover_thumb;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public void setFrom_where(int from_where) {
        this.from_where = from_where;
    }

    public void setGiven_id(String given_id) {
        this.given_id = given_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public void setView_type(int view_type) {
        this.view_type = view_type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }
}

/*
 * Describes one entry of a learning record list: the diary's id and type, its title and cover
 * thumbnail, and the day and month it falls on, both kept as strings.
 */
package com.zalverio.bean;

/**
 * One diary of a baby's learning record: type 1 and 4 image and text, 2 video, 3 audio.
 */
public class LearningRecordBean {
    private String diary_id;
    private int diary_type;
    private String title;
    private String cover_thumb;
    private String day;
    private String month;

    public String getDiary_id() {
        return diary_id;
    }

    /**
     * Only the id and type have setters; title, cover, day and month are read-only once filled.
     */
    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public int getDiary_type() {
        return diary_type;
    }

    public void setDiary_type(int diary_type) {
        this.diary_type = diary_type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }
}

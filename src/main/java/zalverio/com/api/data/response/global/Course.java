/*
 * Holds one course's fields in public variables alongside getter and setter methods, so values can
 * be read or assigned either directly or through the methods. Only course_id, course_name and
 * course_stage have setters. Every other field is written by assigning it directly. Because the
 * class is Serializable, serializing a Course also writes its missions list and every Mission in
 * it.
 */
package zalverio.com.api.data.response.global;

import zalverio.com.api.data.response.school.Mission;

import java.io.Serializable;
import java.util.List;

/**
 * One course of a channel; course_stage is the age in months it suits.
 */
public class Course implements Serializable {
    public int course_id;
    public String course_name;
    public int course_number;
    public int course_stage;
    public String course_img_thumb;
    public String course_img_middle;
    public String introduce;
    public String introduce_img;
    public String bookname;
    public int section_count;
    public int completed_section_count;
    public String shop_url;
    public String share_url;
    /**
     * Stays null until assigned, since no constructor sets it, so callers must check it before
     * iterating.
     */
    public List<Mission> missions;

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getCourse_number() {
        return course_number;
    }

    public int getCourse_stage() {
        return course_stage;
    }

    public void setCourse_stage(int course_stage) {
        this.course_stage = course_stage;
    }

    public String getCourse_img_thumb() {
        return course_img_thumb;
    }

    public String getCourse_img_middle() {
        return course_img_middle;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIntroduce_img() {
        return introduce_img;
    }

    public String getBookname() {
        return bookname;
    }

    public int getSection_count() {
        return section_count;
    }

    public int getCompleted_section_count() {
        return completed_section_count;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Returns the list itself rather than a copy, so adding or removing missions through it
     * changes this Course.
     */
    public List<Mission> getMissions() {
        return missions;
    }
}

/*
 * Holds one entry of the course map. An empty constructor allows field-by-field filling, and a
 * ten-argument constructor sets every field except completed_section_count. course_id is a String
 * here, while Course uses an int. All fields are public, with getters and no setters.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.account.Attachment;

import java.io.Serializable;
import java.util.List;

/**
 * One course on the course map. section_count is a String here.
 */
public class NewCourse implements Serializable {
    public String course_id;
    public int course_number;
    public String course_name;
    public String section_count;
    public int completed_section_count;
    public int is_open;
    public String background_img;
    public String course_icon;
    public List<Integer> icon_coordinate;
    public List<Attachment> attachments;
    public List<Mission> missions;

    public NewCourse() {
    }

    /**
     * The parameters run section_count, background_img, is_open, which differs from the field
     * order, so positional calls must follow this list. section_count and background_img are both
     * Strings, so swapping them still compiles. completed_section_count stays 0.
     */
    public NewCourse(String course_id, int course_number, String course_name, String section_count,
                     String background_img, int is_open, String course_icon, List<Integer> icon_coordinate,
                     List<Attachment> attachments, List<Mission> missions) {
        this.course_id = course_id;
        this.course_number = course_number;
        this.course_name = course_name;
        this.section_count = section_count;
        this.background_img = background_img;
        this.is_open = is_open;
        this.course_icon = course_icon;
        this.icon_coordinate = icon_coordinate;
        // The lists are stored as passed, not copied, so later changes by the caller show up in
        // this course.
        this.attachments = attachments;
        this.missions = missions;
    }

    public String getCourse_id() {
        return course_id;
    }

    public int getCourse_number() {
        return course_number;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getSection_count() {
        return section_count;
    }

    public int getCompleted_section_count() {
        return completed_section_count;
    }

    public int getIs_open() {
        return is_open;
    }

    public String getBackground_img() {
        return background_img;
    }

    public String getCourse_icon() {
        return course_icon;
    }

    public List<Integer> getIcon_coordinate() {
        return icon_coordinate;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Mission> getMissions() {
        return missions;
    }
}

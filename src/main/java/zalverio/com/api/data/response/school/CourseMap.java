/*
 * Holds one channel's map: identifiers, names and icons, a background image, the current and next
 * course ids, the current stage, an icon_coordinate list and the NewCourse entries. Ids are
 * Strings here, while current_course_stage is an int. Setters cover the theory name and icon, the
 * background, the current and next ids, the coordinates and the courses. There is no setter for
 * channel_id, channel_name, channel_icon or current_course_stage.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;
import java.util.List;

/**
 * The course map of a channel: its courses, where each icon sits and which course is current.
 */
public class CourseMap implements Serializable {
    public String channel_id;
    public String channel_name;
    public String channel_icon;
    public String channel_theory_name;
    public String channel_theory_icon;
    public String background_img;
    /**
     * current_course_id and next_course_id are held independently. Nothing here checks that either
     * one matches a course_id in courses.
     */
    public String current_course_id;
    public int current_course_stage;
    public String next_course_id;
    public List<Integer> icon_coordinate;
    public List<NewCourse> courses;

    public String getChannel_id() {
        return channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getChannel_icon() {
        return channel_icon;
    }

    public String getChannel_theory_name() {
        return channel_theory_name;
    }

    public void setChannel_theory_name(String channel_theory_name) {
        this.channel_theory_name = channel_theory_name;
    }

    public String getChannel_theory_icon() {
        return channel_theory_icon;
    }

    public void setChannel_theory_icon(String channel_theory_icon) {
        this.channel_theory_icon = channel_theory_icon;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public String getCurrent_course_id() {
        return current_course_id;
    }

    public void setCurrent_course_id(String current_course_id) {
        this.current_course_id = current_course_id;
    }

    public int getCurrent_course_stage() {
        return current_course_stage;
    }

    public String getNext_course_id() {
        return next_course_id;
    }

    public void setNext_course_id(String next_course_id) {
        this.next_course_id = next_course_id;
    }

    public List<Integer> getIcon_coordinate() {
        return icon_coordinate;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller show up here.
     * The same holds for setCourses.
     */
    public void setIcon_coordinate(List<Integer> icon_coordinate) {
        this.icon_coordinate = icon_coordinate;
    }

    public List<NewCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<NewCourse> courses) {
        this.courses = courses;
    }
}

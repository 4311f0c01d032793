/*
 * Holds one section's id, name, cover, size, resource id, flags, vid, resource_sort list and an
 * MvsVideoInfo. Only is_completed has a setter, so marking a section done updates this object
 * without touching its other fields.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.global.MvsVideoInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of a course: its video, resources, practice and completion state.
 */
public class Section implements Serializable {
    public int section_id;
    public String section_name;
    public String cover;
    /**
     * width and height are Strings with no getters, so they are read from the public fields and
     * parsed if needed.
     */
    public String width;
    public String height;
    public int resource_id;
    public int is_visible;
    public int is_practice;
    public int is_completed;
    public String vid;
    /**
     * Declared as ArrayList rather than List, so only an ArrayList or a subclass of it can be
     * assigned here.
     */
    public ArrayList<String> resource_sort;
    public MvsVideoInfo mvs_video_info;

    public int getSection_id() {
        return section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public String getCover() {
        return cover;
    }

    public int getResource_id() {
        return resource_id;
    }

    public int getIs_visible() {
        return is_visible;
    }

    public int getIs_practice() {
        return is_practice;
    }

    public int getIs_completed() {
        return is_completed;
    }

    public void setIs_completed(int is_completed) {
        this.is_completed = is_completed;
    }

    public String getVid() {
        return vid;
    }

    public ArrayList<String> getResource_sort() {
        return resource_sort;
    }

    public MvsVideoInfo getMvs_video_info() {
        return mvs_video_info;
    }
}

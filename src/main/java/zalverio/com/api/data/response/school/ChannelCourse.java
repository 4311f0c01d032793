/*
 * Holds one page of Course objects with paging and sorting flags.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.global.Course;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the courses of a channel; sort_by_stage 1 asks the list to be sorted by stage.
 */
public class ChannelCourse implements Serializable {
    public int next_page;
    public int sort_by_stage;
    /**
     * No sorting happens in this class, so the items keep the order they were stored in, whatever
     * sort_by_stage holds.
     */
    public List<Course> items;

    public int getNext_page() {
        return next_page;
    }

    public int getSort_by_stage() {
        return sort_by_stage;
    }

    public List<Course> getItems() {
        return items;
    }
}

/*
 * Serializable courseware record ordered through compareTo, so a sorted list ends with the "add"
 * tile.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * One courseware page of a live course; type 2 is a video (shown by video_cover), -1 marks the local "add" tile.
 * order_num -1 means no position. Sorting puts the "add" tile last and the others by ascending order_num.
 */
public class CourseAware implements Serializable, Comparable<CourseAware> {
    public Integer courseware_id;
    public Integer course_id;
    public Integer type;
    public String url;
    public String video_cover;
    public int order_num = -1;

    @Override
    public int compareTo(CourseAware other) {
        // A null type does not count as the add tile, so such a page is sorted by order_num.
        boolean isAdd = type != null && type.intValue() == -1;
        boolean otherIsAdd = other.type != null && other.type.intValue() == -1;
        if (isAdd != otherIsAdd) {
            return isAdd ? 1 : -1;
        }
        // For example, order_num 3 against 5 gives -1 and 5 against 3 gives 1. Two pages at -1
        // compare equal, and -1 sorts before any position of 0 or more.
        return order_num < other.order_num ? -1 : (order_num == other.order_num ? 0 : 1);
    }
}

/*
 * Generic block whose items are typed by T. course_count can be larger than items.size(), since
 * only the first items are sent.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the course home page: its first items and how many courses the block has.
 */
public class BaseCourseHomeRecommendResponse<T> implements Serializable {
    public int course_count;
    public List<T> items;
}

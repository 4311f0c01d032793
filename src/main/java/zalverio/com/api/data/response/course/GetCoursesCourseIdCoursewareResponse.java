/*
 * Courseware list whose entries sort through CourseAware.compareTo; here the timestamp is kept as
 * a String.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;
import java.util.List;

public class GetCoursesCourseIdCoursewareResponse implements Serializable {
    public String courseware_timestamp;
    public List<CourseAware> items;
}

/*
 * Sections are held as an ArrayList of the nested SectionDownLoadBean, each with its own
 * CourseAware list. The section's courseware_timestamp is a long here, while
 * GetCoursesCourseIdCoursewareResponse keeps it as a String.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The downloadable coursewares of a course, per section.
 */
public class GetCourseDownResponse implements Serializable {
    public ArrayList<SectionDownLoadBean> items;

    public static class SectionDownLoadBean implements Serializable {
        public String section_id;
        public String section_title;
        public int is_couseware_open;
        public long courseware_timestamp;
        public ArrayList<CourseAware> coursewares;
    }
}

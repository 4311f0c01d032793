/*
 * Plain Serializable holder of one course's descriptive values as public fields, with no methods
 * or checks.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

public class BookShelfCourses implements Serializable {

    public Integer course_id;
    public String course_name;
    public String duration;
    public String introduce;
    public String family_count;
    public String course_cover_thumb;

}

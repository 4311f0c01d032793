/*
 * Serializable lecturer record whose lowercase class name is used as it stands in
 * GetCoursesCourseIdResponse.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

public class lecturer implements Serializable {
    public Integer lecturer_id;
    public String lecturer_name;
    public String lecturer_avatar;
    public String lecturer_desc;
}

/*
 * Single-field answer; the format is kept as a String code, not a number.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * courseware_format is "43" for 4:3 coursewares.
 */
public class PutCoursesCourseIdResponse implements Serializable {
    public String courseware_format;
}

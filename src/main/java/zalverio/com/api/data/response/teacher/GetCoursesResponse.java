/*
 * Serializable lecturer course entry with a numeric id and a title, both public fields.
 */
package zalverio.com.api.data.response.teacher;

import java.io.Serializable;

/**
 * A course of the lecturer; course_id 0 stands for all courses.
 */
public class GetCoursesResponse implements Serializable {
    public int course_id;
    public String title;
}

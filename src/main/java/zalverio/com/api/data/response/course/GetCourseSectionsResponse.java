/*
 * Holds the sections of a course as an ArrayList of LiveCourse.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCourseSectionsResponse implements Serializable {
    public ArrayList<LiveCourse> items;
}

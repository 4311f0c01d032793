/*
 * Carries a list of image strings for a course.
 */
package zalverio.com.api.data.param.course;

import java.util.ArrayList;

public class PostCoursesImagesParam {

    public ArrayList<String> images;
}

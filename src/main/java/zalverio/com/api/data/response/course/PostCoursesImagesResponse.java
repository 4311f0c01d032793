/*
 * One list of image address strings, which stays null when the data has none.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;
import java.util.List;

/**
 * Addresses of the uploaded images, in upload order.
 */
public class PostCoursesImagesResponse implements Serializable {
    public List<String> images;
}

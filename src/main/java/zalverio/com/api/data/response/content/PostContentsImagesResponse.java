/*
 * Holds one list of image ids as boxed Integers; the list stays null if the data has none.
 */
package zalverio.com.api.data.response.content;

import java.io.Serializable;
import java.util.List;

/**
 * Ids of the uploaded images, in upload order.
 */
public class PostContentsImagesResponse implements Serializable {
    public List<Integer> image_ids;
}

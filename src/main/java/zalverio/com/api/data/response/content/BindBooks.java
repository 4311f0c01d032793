/*
 * Plain Serializable record; isbn_id is an Integer, so it is null when the data leaves it out.
 */
package zalverio.com.api.data.response.content;

import java.io.Serializable;

/**
 * The book a post or a course is bound to.
 */
public class BindBooks implements Serializable {
    public Integer isbn_id;
    public String book_name;
    public String book_img_thumb;
    public String book_brief;
}

package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

/**
 * isbn_id is a String here.
 */
public class BooksBean implements Serializable {
    public String isbn_id;
    public String book_name;
    public String book_img_thumb;
    public int is_audio;
    public String buy_url;
}

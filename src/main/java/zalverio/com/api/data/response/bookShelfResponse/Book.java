package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One book or book set on the shelf; a set (is_group 1) lists its books. A Book the app builds
 * itself (from a recommended book, say) is no set.
 */
public class Book implements Serializable {
    public Integer goods_id;
    public Integer isbn_id;
    public String goods_name;
    public String book_name;
    public String book_img_thumb;
    public Integer is_group = 0;
    public int is_audio;
    public int is_added;
    public List<BooksBean> books;

    public Integer getGoods_id() {
        return goods_id;
    }

    public Integer getIsbn_id() {
        return isbn_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_img_thumb() {
        return book_img_thumb;
    }

    public int getIs_added() {
        return is_added;
    }

    public void setIs_added(int is_added) {
        this.is_added = is_added;
    }
}

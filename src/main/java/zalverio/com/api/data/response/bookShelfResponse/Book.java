/*
 * Serializable shelf entry. goods_id and isbn_id are boxed Integers, so a missing id is null and
 * must be checked before unboxing. BooksBean extends this class and hides isbn_id with a String,
 * so when a BooksBean is read, every public field declared here, the older block included, is
 * copied over one by one by reflection.
 */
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
    /**
     * The field is boxed but set to 0 here, so a Book made in code reports no set rather than
     * null.
     */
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

    // read by the older screens (com.zalverio.ui)
    public String bookname;
    public String bookshelf_img;
    public String goods_img_thumb;
    /**
     * is_read and shelf_id are primitive ints and read 0 whenever the data leaves them out.
     */
    public int is_read;
    public int shelf_id;

    public String getBookname() {
        return bookname;
    }

    public List<BooksBean> getBooks() {
        return books;
    }

    public String getBookshelf_img() {
        return bookshelf_img;
    }

    public String getGoods_img_thumb() {
        return goods_img_thumb;
    }

    public Integer getIs_group() {
        return is_group;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getShelf_id() {
        return shelf_id;
    }

    /**
     * The only setter for an id; goods_id has none and is changed only through its public field.
     */
    public void setIsbn_id(Integer isbn_id) {
        this.isbn_id = isbn_id;
    }
}

/*
 * Serializable book detail, read through getters except is_added and family_count, which have none
 * and are read as public fields. goods_id is an Integer and may be null. The is_* flags are ints
 * that stay 0 when the data leaves them out, and share holds the common ShareBean.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;

public class BookInfoResponse implements Serializable {
    public Integer goods_id;
    public String book_name;
    public String book_img_thumb;
    public String book_brief;
    public String author_name;
    public String drawer_name;
    public int is_video;
    public int is_course;
    public int is_allabout;
    public int is_added;
    public int family_count;
    public ShareBean share;

    public Integer getGoods_id() {
        return goods_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_img_thumb() {
        return book_img_thumb;
    }

    public String getBook_brief() {
        return book_brief;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getDrawer_name() {
        return drawer_name;
    }

    public int getIs_video() {
        return is_video;
    }

    public int getIs_course() {
        return is_course;
    }

    public int getIs_allabout() {
        return is_allabout;
    }

    public ShareBean getShare() {
        return share;
    }
}

/*
 * books is a single BooksBean, so it is read through BooksBean's own deserializer and its isbn_id
 * is a String. is_unlock and is_comment are ints that stay 0 when the data leaves them out.
 */
package zalverio.com.api.data.response.course;

import zalverio.com.api.data.response.bookShelfResponse.BooksBean;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;

/**
 * One lead-reading course. course_id, comments_count and score are Strings here.
 */
public class LeadReadResponse implements Serializable {
    public String course_id;
    public String title;
    public String cover;
    public String course_desc;
    public String learned_desc;
    public String video_url;
    public String comments_count;
    public String score;
    public int is_unlock;
    public int is_comment;
    public BooksBean books;
    public ShareBean share;
}

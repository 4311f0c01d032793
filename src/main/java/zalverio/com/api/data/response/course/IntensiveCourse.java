/*
 * Serializable course record. books is a single Book, while attachments is the list of Book
 * entries. course_status is a String here, unlike the int in LiveCourse, and is_buy is a primitive
 * int that reads 0 when missing.
 */
package zalverio.com.api.data.response.course;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IntensiveCourse implements Serializable {
    public int course_id;
    public String title;
    public String cover;
    public ArrayList<String> covers;
    public String age_range;
    public String course_status;
    public String course_desc_url;
    public String learned_desc;
    public Integer section_count;
    public int is_buy;
    public String video_url;
    public String video_cover;
    public Book books;
    public List<Book> attachments;
    public ShareBean share;
}

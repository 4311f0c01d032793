/*
 * Serializable course detail in which many fields are boxed. is_buy, is_promotion, live_status,
 * live_type, live_time and live_end_time may therefore be null and must be checked before
 * unboxing. It also bundles lecturer entries, the bound book as BindBooks, a list of Book entries
 * and the share data.
 */
package zalverio.com.api.data.response.course;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of a live course. Times are Unix seconds; prices are decimal Strings.
 */
public class GetCoursesCourseIdResponse implements Serializable {
    public Integer course_id;
    public String section_id;
    /**
     * current_section_id is an int, while section_id is a String, so one side must be converted
     * before the two are compared.
     */
    public int current_section_id;
    public String title;
    public String cover;
    public String course_desc_url;
    public String recommend_age;
    public String learned_desc;
    public int course_status;
    public int completed_section_count;
    public int comments_count;
    /**
     * score is a double here, while IntensiveCourseSection and LeadReadResponse keep score as a
     * String.
     */
    public double score;
    public Integer is_buy;
    public int is_comment;
    public int is_over;
    public Integer is_promotion;
    /**
     * Both prices are decimal Strings, so they must be parsed before any arithmetic or comparison.
     */
    public String price;
    public String promotion_price;
    public Integer live_status;
    public Integer live_type;
    public Long live_time;
    public Long live_end_time;
    public String live_push_url;
    public String live_pull_hls_url;
    public String live_pull_rtmp_url;
    public String chat_roomid;
    public Integer chat_chatroom_id;
    public String courseware_format;
    public String video_url;
    public String video_cover;
    public String video_duration_format;
    public Integer lecturer_id;
    public String lecturer_name;
    public String lecturer_avatar;
    public ArrayList<lecturer> lecturers;
    public BindBooks book;
    public ArrayList<Book> books;
    public ShareBean share;
}

/*
 * Serializable course entry used by club lists, section lists and banners. live_time is a boxed
 * Long and may be null, unlike course_status and the other ints. live_time_format is a separate
 * String that nothing in this class derives from live_time.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * One live or recorded course (or one of its sections). Times are Unix seconds.
 * isBanner marks a list entry made locally from a banner; it is not sent by the server.
 */
public class LiveCourse implements Serializable {
    public Integer course_id;
    public String section_id;
    public String title;
    public String cover;
    public String link;
    public Integer live_status;
    public Integer live_type;
    public Long live_time;
    public String live_time_format;
    public int course_status;
    public int completed_section_count;
    public int is_comment;
    public String learned_desc;
    public Integer lecturer_id;
    public String video_url;
    public String video_cover;
    public String video_duration_format;
    public boolean isBanner;
}

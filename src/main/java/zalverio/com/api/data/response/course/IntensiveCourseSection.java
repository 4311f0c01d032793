/*
 * All ids and flags are boxed and may be null. comments_count and score arrive as Strings and must
 * be parsed before any arithmetic.
 */
package zalverio.com.api.data.response.course;

import java.io.Serializable;

/**
 * One section of an intensive-reading course; is_unlock 1 means open.
 */
public class IntensiveCourseSection implements Serializable {
    public Integer course_id;
    public Integer section_id;
    public String title;
    public String cover;
    public String video_url;
    public String video_duration_format;
    public String comments_count;
    public String score;
    public Integer is_unlock;
    public Integer is_comment;
}

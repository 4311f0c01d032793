/*
 * Holds one comment and, through sub_comments, a tree of replies of the same type. Getters cover
 * the user, content, audio duration, time and replies.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;
import java.util.List;

/**
 * One comment (or reply) with its replies; score is the star rating of a course comment.
 */
public class LastComment implements Serializable {
    public String comment_id;
    /**
     * user_id and score are Integer, not int, so they are null when absent, and unboxing either
     * into an int then throws NullPointerException.
     */
    public Integer user_id;
    public String user_name;
    public String user_avatar;
    public String to_user_name;
    public String content;
    public String audio_url;
    public String audio_duration_format;
    public String create_at_format;
    public String section_id;
    public Integer score;
    /**
     * Not derived from sub_comments, so nothing keeps it equal to that list's size; a count of 5
     * may sit beside 2 held replies.
     */
    public int sub_comments_count;
    public List<LastComment> sub_comments;

    public Integer getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getContent() {
        return content;
    }

    public String getAudio_duration_format() {
        return audio_duration_format;
    }

    public String getCreate_at_format() {
        return create_at_format;
    }

    public List<LastComment> getSub_comments() {
        return sub_comments;
    }
}

/*
 * Comment body with text, an audio url and its formatted duration, and the ids of the section and
 * of the comment and user being replied to.
 */
package zalverio.com.api.data.param.content;

import java.io.Serializable;

public class CommentsRequestParam implements Serializable {


    /**
     * content : 放得开
     * to_comment_id : 1
     * section_id : 1
     */

    public String content;    // 放得开
    public String to_comment_id;    // 1
    public String section_id;    // 1
    public String audio_url;
    public String audio_duration_format;
    public Integer to_user_id;
}

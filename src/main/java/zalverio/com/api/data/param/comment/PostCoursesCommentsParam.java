/*
 * Holds a course comment's score, text and replied-to comment id.
 */
package zalverio.com.api.data.param.comment;

public final class PostCoursesCommentsParam {

    public Integer score;
    public String content;
    public String to_comment_id;

}

/*
 * Holds a comment's score and text, with no reply target id.
 */
package zalverio.com.api.data.param.course;

public class PostIntensiveCourseCommentsParam {

    public Integer score;
    public String content;
}

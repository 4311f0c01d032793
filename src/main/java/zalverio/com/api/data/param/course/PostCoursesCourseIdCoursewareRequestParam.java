/*
 * Adds one courseware item to a course, giving its type code, url, position through order_num and
 * a video cover.
 */
package zalverio.com.api.data.param.course;

public final class PostCoursesCourseIdCoursewareRequestParam {


    /**
     * type : 1
     * url : c399c5e9ba0a0722f9d6d7e99396a823
     * order_num   : 1
     * video_cover : ic_moment_sound_on_off
     */

    public Integer type;    // 1
    public String url;    // c399c5e9ba0a0722f9d6d7e99396a823
    public Integer order_num;    // 1
    public String video_cover;    // ic_moment_sound_on_off
}

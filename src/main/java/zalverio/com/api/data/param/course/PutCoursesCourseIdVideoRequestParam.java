/*
 * Updates a course's video with its url, cover, size, formatted duration, width and height.
 */
package zalverio.com.api.data.param.course;

public final class PutCoursesCourseIdVideoRequestParam {


    /**
     * video_url : c399c5e9ba0a0722f9d6d7e99396a823
     * video_cover : ic_moment_sound_on_off
     * video_size : 22
     * video_duration_format : 00:00:00
     * video_width : 400
     * video_height : 500
     */

    public String video_url;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String video_cover;    // ic_moment_sound_on_off
    /**
     * This is a primitive float, so an unset size stays 0 rather than null like the Integer
     * fields.
     */
    public float video_size;    // 22
    public String video_duration_format;    // 00:00:00
    public Integer video_width;    // 400
    public Integer video_height;    // 500
}

/*
 * Describes one courseware item in a batch update: courseware_id picks the item, and type, url,
 * cover and order_num carry its new values.
 */
package zalverio.com.api.data.param.course;

public final class PutCoursesCourseIdCoursewareBatchRequestParam {


    /**
     * type : 1
     * courseware_id : 1
     * url : c399c5e9ba0a0722f9d6d7e99396a823
     * video_cover : ic_moment_sound_on_off
     * order_num : 120
     */

    public Integer courseware_id;
    public Integer type;    // 1
    public String url;    // c399c5e9ba0a0722f9d6d7e99396a823
    public String video_cover;    // ic_moment_sound_on_off
    public Integer order_num;    // 120
}

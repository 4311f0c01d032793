package zalverio.com.api.data.param.course;

/**
 * Edit body with the same fields as the create body.
 */
public final class PutCoursesCourseIdRequestParam {


    /**
     * title : title
     * cover : cover
     * course_desc : course_desc
     * lecturer_id : 1
     * live_type : 1
     * live_time : 1470903170
     * courseware_format : 1
     * live_end_time : 1470903170
     */

    public String title;    // title
    public String cover;    // cover
    public String course_desc;    // course_desc
    public Integer lecturer_id;    // 1
    public Integer live_type;    // 1
    public Integer live_time;    // 1470903170
    public String courseware_format;    // 1
    /**
     * live_end_time, like live_time, is a 32-bit Integer. The sample gives both the same value.
     */
    public Integer live_end_time;    // 1470903170
    public Integer goods_id;    // 156
    public Integer channel_id;    // 30
}

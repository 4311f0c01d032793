package zalverio.com.api.data.param.course;

public final class PostCoursesRequestParam {


    /**
     * title : title
     * cover : cover
     * course_desc : course_desc
     * lecturer_id : 1
     * live_type : 1
     * live_time : 1470903170
     * courseware_format : 1
     */

    public String title;    // title
    public String cover;    // cover
    public String course_desc;    // course_desc
    public Integer lecturer_id;    // 1
    public Integer live_type;    // 1
    public Integer live_time;    // 1470903170
    /**
     * courseware_format is a String, even though the sample value is 1.
     */
    public String courseware_format;    // 1
    /**
     * live_end_time is not in the sample. Like live_time it must fit in a 32-bit Integer.
     */
    public Integer live_end_time;
    public Integer goods_id;    // 156
    public Integer channel_id;    // 30
}

package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

/**
 * Description : 阅读分享信息响应
 */

public class ReadShareResponse implements Serializable {

    /**
     * comments_count : 0
     * content_id : 10
     * content_type : 2
     * cover_middle : cover_middle
     * cover_thumb : cover_thumb
     * like_count : 11
     * pub_time : pub_time
     * summary : summary
     * title : title
     * user_id : 8
     * user_name : user_name
     */

    public Integer comments_count;
    public Integer content_id;
    /**
     * content_type is a numeric code, as in the sample value 2. It is boxed, so absence gives
     * null.
     */
    public Integer content_type;
    public String cover_middle;
    public String cover_thumb;
    public Integer like_count;
    /**
     * pub_time is kept as the server's string and is not parsed here.
     */
    public String pub_time;
    public String summary;
    public String title;
    public Integer user_id;
    public String user_name;

}

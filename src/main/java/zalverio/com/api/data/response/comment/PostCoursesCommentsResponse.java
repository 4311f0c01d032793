package zalverio.com.api.data.response.comment;

public class PostCoursesCommentsResponse {

    /**
     * user_id : 1
     * user_name : test
     * user_avatar : https://img.example/wdw
     * comment_id : 10
     * create_at_format : 2017-10-12 12:50
     * content : 测试
     * to_user_id : 123
     * to_user_name : test2
     */

    public Integer user_id;
    public String user_name;
    public String user_avatar;
    /**
     * comment_id is a String, while to_user_id is a boxed Integer that stays null when omitted.
     */
    public String comment_id;
    public String create_at_format;
    public String content;
    public Integer to_user_id;
    public String to_user_name;
}

/*
 * Holds one page of course comments: paging numbers and a list of top-level comments, each
 * carrying its author, text, score and a nested list of replies. Replies reuse the author fields
 * and add the user they answer, so the data forms two levels, not a deeper tree.
 */
package zalverio.com.api.data.response.comment;

import java.util.List;

public class GetCoursesCourseIdCommentsResponse {

    /**
     * next_page : 2
     * total_pages : 1
     * items : [{"user_id":1,"user_name":"test","user_avatar":"https://img.example/wdw","comment_id":"10","create_at_format":"2017-10-12 12:50","content":"测试","score":3,"sub_comments_count":1,"sub_comments":[{"user_id":2,"user_name":"test2","user_avatar":"https://img.example/wdswwd","comment_id":"13","content":"测试","to_user_id":3,"to_user_name":"test3"}]}]
     */

    public Integer next_page;
    /**
     * Both paging numbers are boxed, so each is null until assigned.
     */
    public Integer total_pages;
    public List<ItemsBean> items;

    public static class ItemsBean {
        /**
         * user_id : 1
         * user_name : test
         * user_avatar : https://img.example/wdw
         * comment_id : 10
         * create_at_format : 2017-10-12 12:50
         * content : 测试
         * score : 3
         * sub_comments_count : 1
         * sub_comments : [{"user_id":2,"user_name":"test2","user_avatar":"https://img.example/wdswwd","comment_id":"13","content":"测试","to_user_id":3,"to_user_name":"test3"}]
         */

        public Integer user_id;
        public String user_name;
        public String user_avatar;
        public String comment_id;
        public String create_at_format;
        public String content;
        public Integer score;
        /**
         * Kept apart from sub_comments; the sample gives 1 with one reply, but nothing ties the
         * count to the list size.
         */
        public Integer sub_comments_count;
        public List<SubcommentsBean> sub_comments;

        /**
         * A reply has no score, date or nested list; to_user_id and to_user_name name the user
         * being answered.
         */
        public static class SubcommentsBean {
            /**
             * user_id : 2
             * user_name : test2
             * user_avatar : https://img.example/wdswwd
             * comment_id : 13
             * content : 测试
             * to_user_id : 3
             * to_user_name : test3
             */

            public Integer user_id;
            public String user_name;
            public String user_avatar;
            public String comment_id;
            public String content;
            public Integer to_user_id;
            public String to_user_name;
        }
    }
}

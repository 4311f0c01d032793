/*
 * Read-only view of one comment. Every field is text, including the ids and created_at.
 */
package com.base.basesdk.data.response.foundResponse;

public class Comment {

    /**
     * Ids are strings here while PublishCommentParams takes ints, so a reply must parse them; for
     * example, comment_id "17" goes to setTo_comment_id(17).
     */
    private String comment_id;
    private String user_id;
    private String user_name;
    private String to_user_name;
    private String content;
    private String created_at;
    private String to_user_id;
    private String user_avatar;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getUser_avatar() {
        return user_avatar;
    }
}

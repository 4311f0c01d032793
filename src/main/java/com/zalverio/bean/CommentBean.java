/*
 * Holds one comment as read-only fields with getters only: the author's id, name and avatar
 * thumbnail, the text and its creation time, plus the id and name of the user it answers.
 */
package com.zalverio.bean;

/**
 * A comment on a diary or a given content, maybe a reply to another user.
 */
public class CommentBean {
    private String comment_id;
    private String user_id;
    private String user_name;
    private String avatar_thumb;
    /**
     * Target of a reply: both to_user fields describe the answered user, kept apart from the
     * author in user_id and user_name.
     */
    private String to_user_id;
    private String to_user_name;
    private String content;
    private String created_at;

    public String getComment_id() {
        return comment_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getTo_user_id() {
        return to_user_id;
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
}

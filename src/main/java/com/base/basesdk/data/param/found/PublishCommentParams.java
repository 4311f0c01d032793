/*
 * Built through setters only. An id that is never set stays 0, the int default, and content stays
 * null.
 */
package com.base.basesdk.data.param.found;

/**
 * A comment to publish: its text and, for a reply, the user and comment it answers.
 */
public class PublishCommentParams {

    private String content;
    private int to_user_id;
    private int to_comment_id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_comment_id(int to_comment_id) {
        this.to_comment_id = to_comment_id;
    }
}

/*
 * Serializable, so a DiaryBean's praised_user list can travel with the diary; both fields are
 * read-only.
 */
package com.zalverio.bean;

import java.io.Serializable;

/**
 * A user who praised a diary: the id and the avatar thumbnail.
 */
public class PraiseUserBean implements Serializable {
    private String user_id;
    private String avatar_thumb;

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }
}

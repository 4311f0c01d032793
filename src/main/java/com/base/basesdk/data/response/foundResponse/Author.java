/*
 * Read-only view of a listed author. user_id, follow_count and friend_status are int and read 0
 * when missing; avatar, signature and user_name are text and read null when missing.
 */
package com.base.basesdk.data.response.foundResponse;

public class Author {

    private String avatar;
    private int follow_count;
    private int friend_status;
    private String signature;
    private int user_id;
    private String user_name;

    public String getAvatar() {
        return avatar;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public String getSignature() {
        return signature;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}

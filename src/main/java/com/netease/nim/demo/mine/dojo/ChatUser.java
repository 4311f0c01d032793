/*
 * Holds a user's name, avatar, signature, id and int flags for joined, friend, promoter and
 * lecturer status. Through SelectedItem the id becomes a string (user_id 183 gives "183"), the
 * avatar stays the avatar and user_name is the description.
 */
package com.netease.nim.demo.mine.dojo;

/**
 * nim  用户
 */

public class ChatUser implements SelectedItem {
    /**
     * is_joined : 1
     * friend_status : 3
     * signature :
     * is_promoter : 0
     * user_id : 183
     * is_lecturer : 1
     * avatar :
     */

    public String user_name;
    public int is_joined;
    public int friend_status;
    public String signature;
    public int is_promoter;
    public int user_id;
    public int is_lecturer;
    public String avatar;

    @Override
    public String getId() {
        return String.valueOf(user_id);
    }

    @Override
    public String getAvatar() {
        return avatar;

    }

    @Override
    public String getDescription() {
        return user_name;
    }
}

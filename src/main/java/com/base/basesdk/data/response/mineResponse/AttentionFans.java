/*
 * Read-only view of one user, as returned in both the following list (ATTENTIONS) and the
 * followers list (FANS). It carries both follower_id and following_id, so the caller picks
 * whichever side it needs. age is text while the ids and flags are int, which read 0 when absent.
 */
package com.base.basesdk.data.response.mineResponse;

public class AttentionFans {

    private String age;
    private int friend_status;
    private String signature;
    private String user_name;
    private String avatar;
    private int follower_id;
    private int following_id;
    private int is_columnist;

    public String getAge() {
        return age;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public String getSignature() {
        return signature;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFollower_id() {
        return follower_id;
    }

    public int getFollowing_id() {
        return following_id;
    }

    public int getIs_columnist() {
        return is_columnist;
    }
}

/*
 * Serializable entry for a follow list. It has getters and a single setter for friend_status, so
 * the status can be changed in place on the same object. friend_status is an Integer and may be
 * null.
 */
package zalverio.com.api.data.response.following;

import java.io.Serializable;

/**
 * A user one follows or who follows one. friend_status: 1 and 3 mean following, 0 and 2 not.
 */
public class Attention implements Serializable {
    public Integer user_id;
    public String user_name;
    public String avatar;
    public String signature;
    public Integer friend_status;

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public Integer getFriend_status() {
        return friend_status;
    }

    /**
     * Accepts any Integer, null included; no check limits it to the values 0 to 3.
     */
    public void setFriend_status(Integer friend_status) {
        this.friend_status = friend_status;
    }
}

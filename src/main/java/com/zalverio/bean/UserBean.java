package com.zalverio.bean;

import java.io.Serializable;

/**
 * A user: id, name and avatar.
 */
public class UserBean implements Serializable {
    private String user_id;
    private String user_name;
    private String avatar;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }
}

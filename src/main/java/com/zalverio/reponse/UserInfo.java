package com.zalverio.reponse;

import java.io.Serializable;

/**
 * The logged-in user as the account answers give it.
 */
public class UserInfo implements Serializable {
    private String user_name;

    public String getUser_name() {
        return user_name;
    }
}

/*
 * Pairs an avatar string with a count. The count starts at -100, so an unset count reads as -100
 * rather than 0, and an unset avatar reads as null.
 */
package com.base.basesdk.data.response.foundResponse;

import java.io.Serializable;

public class UnreadMessageNumber implements Serializable{
    private String user_avatar;
    private int number = -100;

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

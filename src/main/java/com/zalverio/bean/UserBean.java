/*
 * Holds a user's id, name and avatar with getters and setters, so it can be filled in code as well
 * as read; it is Serializable, so a whole user can be passed around.
 */
package com.zalverio.bean;

import java.io.Serializable;

/**
 * A user: id, name and avatar.
 */
public class UserBean implements Serializable {
    private String user_id;
    private String user_name;
    private String avatar;
    /**
     * province, city and signature have setters but no getters, so this class writes them but
     * never reads them back; they still travel when the object is serialized.
     */
    private String province;
    private String city;
    private String signature;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}

/*
 * Mutable home page that the screens read. It is filled through setters: the user part uses the
 * int-typed top-level UserInfo and the baby part uses Baby, unlike the text-typed nested types in
 * HomapageResponse. baby_count can be set but has no getter here.
 */
package com.base.basesdk.data.response.mineResponse;

import com.base.basesdk.data.response.UserInfo;

import java.util.List;

import zalverio.com.api.data.response.baby.Baby;

/**
 * A user's home page as the screens read it (HomepageUtils makes it from a HomapageResponse).
 */
public class Homepage {

    /**
     * This is com.base.basesdk.data.response.UserInfo, so it is Serializable, unlike
     * HomapageResponse.UserInfo.
     */
    private UserInfo userInfo;
    private List<Baby> babyInfo;
    private String baby_count;
    private int friend_status;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<Baby> getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(List<Baby> babyInfo) {
        this.babyInfo = babyInfo;
    }

    public void setBaby_count(String baby_count) {
        this.baby_count = baby_count;
    }

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }
}

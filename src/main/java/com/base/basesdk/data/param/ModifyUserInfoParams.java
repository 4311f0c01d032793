/*
 * Carries user-profile fields for a modify-user-info request. Each constructor fills only the
 * fields one kind of edit needs and leaves the rest null, and every value, ids and flags included,
 * is stored as a String.
 */
package com.base.basesdk.data.param;

import android.text.TextUtils;

public class ModifyUserInfoParams {

    public String[] role;
    public String avatar;
    public String user_name;

    public String email;
    public String mobile_phone;
    public String is_mobile_validated;

    public String is_validated;
    public String signature;
    public String province;
    public String city;


    public ModifyUserInfoParams(String[] role) {
        this.role = role;
    }

    public ModifyUserInfoParams(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Avatar, role, signature and user name are copied even when null, while email, mobile and
     * region are set only when supplied; for example, province_id 11 with city_id -100 leaves both
     * province and city null.
     */
    public ModifyUserInfoParams(String username, String email, String mobile, int province_id, int city_id, String[] role, String signature, String avatar) {
        this.avatar = avatar;

        if (!TextUtils.isEmpty(email)) {
            this.email = email;
            this.is_validated = String.valueOf(1);
        }

        if (!TextUtils.isEmpty(mobile)) {
            this.mobile_phone = mobile;
            this.is_mobile_validated = String.valueOf(1);
        }

        // -100 表示未选择地区
        if (province_id != -100 && city_id != -100) {
            this.province = String.valueOf(province_id);
            this.city = String.valueOf(city_id);
        }

        this.role = role;
        this.signature = signature;
        this.user_name = username;
    }

    /**
     * Unlike the full constructor, an empty or null name or signature is left null here.
     */
    public ModifyUserInfoParams(String username, int province_id, int city_id, String signature) {

        if (!TextUtils.isEmpty(username)) {
            this.user_name = username;
        }

        if (province_id != -100 && city_id != -100) {
            this.province = String.valueOf(province_id);
            this.city = String.valueOf(city_id);
        }
        if (!TextUtils.isEmpty(signature)) {
            this.signature = signature;
        }
    }
}

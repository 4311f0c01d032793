/*
 * The profile bean, holding the account, contact and role fields plus several int flags.
 */
package zalverio.com.api.data.response.account;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user's profile, and one user in lists (likes, followers, members).
 * user_id is a String in this bean.
 */
public class User implements Serializable {
    /**
     * A String here, while Http keeps the user id as an int, so the two must be converted before
     * comparing.
     */
    public String user_id;
    public String user_name;
    public String avatar;
    public String signature;
    public String accid_token;
    public String sns_user_id;
    public String province;
    public String city;
    public String mobile_phone;
    public String country_code;
    public List<String> role;
    public List<String> covers;
    public int is_lecturer;
    public int is_promoter;
    public String lecturer_desc;
    /**
     * An Integer, so it can be null, unlike the int flags that default to 0.
     */
    public Integer is_partner_lecturer;
    public int friend_status;
    public int has_reading_punch;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSns_user_id() {
        return sns_user_id;
    }

    public void setSns_user_id(String sns_user_id) {
        this.sns_user_id = sns_user_id;
    }

    /**
     * province and city have setters but no getters; read the public fields directly.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getCountry_code() {
        return country_code;
    }

    /**
     * role and covers come back as the stored lists themselves, or null if the answer had none.
     */
    public List<String> getRole() {
        return role;
    }

    public List<String> getCovers() {
        return covers;
    }

    public int getIs_promoter() {
        return is_promoter;
    }

    public int getIs_lecturer() {
        return is_lecturer;
    }

    public String getLecturer_desc() {
        return lecturer_desc;
    }

    // read by the older screens (com.zalverio.ui)
    public int is_columnist;

    /**
     * Returns is_columnist, which defaults to 0 when not assigned.
     */
    public int getIs_columnist() {
        return is_columnist;
    }
}

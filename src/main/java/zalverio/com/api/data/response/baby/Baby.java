/*
 * Serializable record of one child profile. It holds identity fields, reading figures such as
 * contents_count, days, read_count, read_rank and stage, and share texts, all reached through
 * getters and setters. is_selected and sex are Strings, so comparisons must use string values such
 * as "1" and equals, not int values. There is no logic beyond field access; a second block of
 * fields, age and the share_* fields, is declared after the accessors of the first.
 */
package zalverio.com.api.data.response.baby;

import java.io.Serializable;

/**
 * is_selected is "1" for the current baby and "0" for the others.
 */
public class Baby implements Serializable {
    public int baby_id;
    public String name;
    public String sex;
    public String birthday;
    public String avatar;
    public String age_desc;
    public String is_selected;
    public int contents_count;
    public int days;
    public int read_count;
    /**
     * read_rank is a String and is kept exactly as sent, with no parsing to a number.
     */
    public String read_rank;
    public String stage;

    public int getBaby_id() {
        return baby_id;
    }

    /**
     * No check is made, so any int, including 0 or a negative value, is stored.
     */
    public void setBaby_id(int baby_id) {
        this.baby_id = baby_id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }

    // read by the older screens (com.zalverio.ui)
    public String age;
    public String share_message;
    public String share_title;
    public String share_url;

    public String getAge() {
        return age;
    }

    public int getDays() {
        return days;
    }

    public int getRead_count() {
        return read_count;
    }

    public String getRead_rank() {
        return read_rank;
    }

    public String getShare_message() {
        return share_message;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    /**
     * Writes age only; age_desc is a separate field and is left unchanged.
     */
    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRead_rank(String read_rank) {
        this.read_rank = read_rank;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * days and read_count have setters, but contents_count has none and can only be changed
     * through the public field.
     */
    public void setDays(int days) {
        this.days = days;
    }

    public void setRead_count(int read_count) {
        this.read_count = read_count;
    }

    public String getStage() {
        return stage;
    }
}

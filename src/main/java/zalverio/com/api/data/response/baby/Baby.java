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
    public String read_rank;

    public int getBaby_id() {
        return baby_id;
    }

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
}

/*
 * Values for editing a baby's profile.
 */
package zalverio.com.api.data.param.baby;

/**
 * 修改宝宝信息: only the fields set are sent; is_selected "1" makes the baby the current one.
 */
public class ModifyBabyInfoParams {
    public String baby_name;
    public String birthday;
    public String sex;
    public String avatar;
    public String stage;
    public String is_selected;

    /**
     * Leaves every field null, for edits that set only one field, such as is_selected.
     */
    public ModifyBabyInfoParams() {
    }

    /**
     * Leaves is_selected null, so this form never changes which baby is selected.
     */
    public ModifyBabyInfoParams(String baby_name, String birthday, String sex, String avatar, String stage) {
        this.baby_name = baby_name;
        this.birthday = birthday;
        this.sex = sex;
        this.avatar = avatar;
        this.stage = stage;
    }
}

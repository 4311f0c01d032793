/*
 * Builds the body for adding a baby, turning the numeric sex code into the word the body carries
 * and leaving avatar and stage null when they are empty.
 */
package zalverio.com.api.data.param.baby;

import android.text.TextUtils;

public class AddBabyParams {

    /**
     * avatar : c399c5e9ba0a0722f9d6d7e99396a823
     * name : 宝宝2
     * birthday : 2013-13-13
     * sex : 男
     * stage : preprenatal
     */

    public String avatar;
    public String name;
    public String birthday;
    public String sex;
    public String stage;

    public AddBabyParams(String name, String birthday, Integer sex, String avatar, String stage) {
        String displaySex = "男";
        // Only a code of 2 gives 女; 1, 0 or any other code keeps 男. sex must not be null, since
        // the comparison unboxes it.
        if (sex != 1 && sex == 2) {
            displaySex = "女";
        }
        if (!TextUtils.isEmpty(avatar)) {
            this.avatar = avatar;
        }
        this.birthday = birthday;
        this.name = name;
        this.sex = displaySex;
        if (!TextUtils.isEmpty(stage)) {
            this.stage = stage;
        }
    }
}

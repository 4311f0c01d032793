/*
 * Validation helpers for account forms: each method returns true when a username, email, phone
 * number, password, SMS code or QQ number meets a fixed length or pattern rule. The overloads that
 * take ClearEditText or ClearEditText2 read the widget text and trim it before checking. The
 * String overloads check the value as given, except the phone and QQ checks, which also trim.
 */
package zalverio.com.account.utils;

import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.ClearEditText2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckRegular {
    /**
     * 判断用户名是否合法
     * @param username
     * @return
     */
    public static boolean checkUsername(ClearEditText username)
    {

        // Length is counted after trimming, so input made only of spaces gives 0 and fails; 1 to
        // 32 characters pass.
        return (username.getText().toString().trim().length()>=1&&username.getText().toString().trim().length()<=32);
    }
    /**
     * 判断email是否合法
     * @param username
     * @return
     */
    public static boolean checkEmailValidate(ClearEditText username)
    {
        String usernameRegex = "^([a-zA-Z0-9_\\.\\-\\+])+@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        Pattern usernamePattern = Pattern.compile(usernameRegex);
        Matcher usernameMatcher =  usernamePattern.matcher(username.getText().toString().trim());
        return usernameMatcher.matches();
    }

    public static boolean checkPhoneNumberValidate(String username)
    {

        // matches() must consume the whole string, so exactly 11 digits are accepted: 12345678901
        // passes, while a 10- or 12-digit value fails.
        String usernameRegex = "\\d{11}$";
        Pattern usernamePattern = Pattern.compile(usernameRegex);
        Matcher usernameMatcher =  usernamePattern.matcher(username.trim());
        return usernameMatcher.matches();
    }

    /**
     * 判断密码是否合法
     * @param pwd
     * @return
     */
    public static boolean checkPwdValidate(ClearEditText pwd)
    {
        return (pwd.getText().toString().trim().length()>=6&&pwd.getText().toString().trim().length()<=30);
    }
    /**
     * 判断密码是否合法
     * @param pwd
     * @return
     */
    public static boolean checkPwdValidate(ClearEditText2 pwd)
    {
        return (pwd.getText().toString().trim().length()>=6&&pwd.getText().toString().trim().length()<=30);
    }

    /**
     * 检测验证码是否有效（6位）
     * @param username
     * @return
     */
    public  static boolean checkSmsCodeValidate(ClearEditText2 username){
        return (username.getText().toString().trim().length()==6);
    }
    public  static boolean checkSmsCodeValidate(ClearEditText username){
        return (username.getText().toString().trim().length()==6);
    }

    /**
     * 检测有效用户名
     * @param username
     * @return
     */
    public static boolean checkUsername(String username) {
        // Unlike the widget overload there is no trim, so " a " counts as 3 characters.
        return (username.length()>=1&&username.length()<=32);
    }
    /**
     * 检测有效邮箱
     * @param username
     * @return
     */
    public static boolean checkEmailValidate(String username) {
        String usernameRegex = "^([a-zA-Z0-9_\\.\\-\\+])+@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
        Pattern usernamePattern = Pattern.compile(usernameRegex);
        Matcher usernameMatcher =  usernamePattern.matcher(username);
        return usernameMatcher.matches();
    }
    /**
     * 检测有法密码
     * @param username
     * @return
     */
    public static boolean checkPwd(String username) {

        // Only ASCII letters, digits and underscore are allowed, 6 to 30 of them; a password with
        // a space or symbol fails even if its length fits.
        String usernameRegex = "^([A-Z]|[a-z]|[0-9]|[_]){6,30}$";
        Pattern usernamePattern = Pattern.compile(usernameRegex);
        Matcher usernameMatcher =  usernamePattern.matcher(username);
        return usernameMatcher.matches();
    }

    /**
     * 检测有效Qq
     * @param username
     * @return
     */
    public static boolean checkQQ(String username) {

        // A non-zero first digit plus 4 to 14 more gives 5 to 15 digits in total: 10001 passes,
        // 01234 fails.
        String usernameRegex = "[1-9][0-9]{4,14}";//{5,15}
        Pattern usernamePattern = Pattern.compile(usernameRegex);
        Matcher usernameMatcher =  usernamePattern.matcher(username.trim());
        return usernameMatcher.matches();
    }

}

/*
 * user_id starts at 0 instead of null, but friend_status and is_lecturer stay null until assigned,
 * so unboxing them while unset throws.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class UserBean implements Serializable {
  public String avatar;
  public String user_name;
  public Integer user_id = 0;
  public Integer friend_status;
  public Integer is_lecturer;
  public String signature;
}

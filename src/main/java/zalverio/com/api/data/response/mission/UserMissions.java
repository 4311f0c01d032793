/*
 * Serializable mission record whose field initializers set its defaults: cycle, mission_id and
 * user_id are -1, notice_updated_at is -100, type is 2, status is 1 and is_joined is 0.
 */
package zalverio.com.api.data.response.mission;

import zalverio.com.api.data.response.global.ShareBean;

import java.io.Serializable;

public class UserMissions implements Serializable {


  /**
   * The constructor body is empty, so a new instance gets its state from the field initializers
   * alone.
   */
  public UserMissions() {

  }

  public Integer cycle = -1;
  public String begin_at;
  public Integer mission_id = -1;
  public Integer notice_updated_at = -100;
  public String notice;
  public String cover;
  public String addition;
  public String end_at;
  public Integer type = 2;
  public Integer status = 1;
  public String title;
  public Integer punch_type;
  public Integer is_joined = 0;
  public String hold_days;
  public Integer user_id = -1;
  public String user_name;
  public String user_avatar;
  public ShareBean share;
}

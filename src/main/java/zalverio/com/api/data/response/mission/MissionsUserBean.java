/*
 * user_id starts at -1 instead of null, while user_name and avatar stay null until assigned.
 */
package zalverio.com.api.data.response.mission;

import java.io.Serializable;

public class MissionsUserBean implements Serializable {
  public Integer user_id = -1;
  public String user_name;
  public String avatar;
}

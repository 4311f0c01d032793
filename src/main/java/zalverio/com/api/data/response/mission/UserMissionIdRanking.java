/*
 * Holds one ranking row; rank and user_id start at -1, while energy_value and hold_days stay null
 * until assigned.
 */
package zalverio.com.api.data.response.mission;

import java.io.Serializable;

public class UserMissionIdRanking implements Serializable {
  public Integer rank = -1;

  public Integer user_id = -1;

  public String avatar;

  public String user_name;

  public Integer energy_value;

  public Integer hold_days;
}

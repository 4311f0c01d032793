/*
 * mission_id is a primitive int defaulting to 0, while punch_type and status are nullable Integers
 * and end_at is kept as text.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class MissionBean implements Serializable {

  public int mission_id;
  public String title;
  public Integer punch_type;
  public Integer status;
  public String end_at;
}

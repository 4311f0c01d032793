/*
 * baby_id and sex start at -1 rather than null, while name and age_desc stay null until assigned.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class AssistantBaby implements Serializable {
  public Integer baby_id = -1;
  public String name;
  public Integer sex = -1;
  public String age_desc;
}

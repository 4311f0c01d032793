/*
 * Serializable holder for an assistant's avatar, name and id; user_id is a primitive int, so it
 * defaults to 0.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class Assistant implements Serializable {
  public String avatar;
  public int user_id;
  public String user_name;
}

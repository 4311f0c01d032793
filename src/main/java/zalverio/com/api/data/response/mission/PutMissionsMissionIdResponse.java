/*
 * Mission fields with no defaults, unlike UserMissions, so unset wrappers stay null; here addition
 * is an Integer rather than a String.
 */
package zalverio.com.api.data.response.mission;

public class PutMissionsMissionIdResponse {

  public Integer cycle;
  public String begin_at;
  public Integer mission_id;
  public String notice;
  public String cover;
  public Integer addition;
  public String end_at;
  public Integer type;
  public Integer status;
  public String title;
  public Integer user_id;
  public String user_name;
  public String user_avatar;

}

/*
 * Holds one course's lecturer, video, live and chat-room data; several values sit in both raw and
 * formatted form, such as live_time and live_time_format, and nothing here derives one from the
 * other.
 */
package zalverio.com.api.data.response.myclass;

public class ClassCoursesBean {

  public String video_duration_format;
  public Integer live_status;
  public String chat_roomid;
  public Integer course_id;
  public String lecturer_avatar;
  public String video_cover;
  public Integer chat_chatroom_id;
  public String live_time_format;
  public String lecturer_name;
  public String learned_desc;
  public Integer live_time;
  public Integer is_subscribed;
  public String title;
  public Integer lecturer_id;
  public String video_url;
  public Integer is_learned;
  public Integer live_type;
  public String cover;
}

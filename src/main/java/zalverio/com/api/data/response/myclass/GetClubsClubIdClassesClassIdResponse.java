/*
 * Every field except share is a String, including ids, counts and the is_ prefixed fields. Readers
 * must parse these themselves, for example members_count into a number, before doing arithmetic or
 * comparisons.
 */
package zalverio.com.api.data.response.myclass;

import zalverio.com.api.data.response.global.ShareBean;

public class GetClubsClubIdClassesClassIdResponse {
  public String name;
  public String master_desc;
  public String create_at;
  public String courses_count;
  public String is_open;
  public String booklist_url;
  public String channel_id;
  public String is_joined;
  public String is_zalverio;
  public String cover;
  public String club_id;
  public String master_id;
  public String channel_name;
  public String class_id;
  public String booklist_id;
  public String master_avatar;
  public String class_desc;
  public String master_name;
  public String booklist_name;
  public String members_count;
  public ShareBean share;

}

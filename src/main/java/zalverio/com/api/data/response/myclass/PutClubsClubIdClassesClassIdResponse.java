/*
 * Holds the same eight fields as PostClubsClubIdClassesResponse; its Integer ids stay null unless
 * assigned.
 */
package zalverio.com.api.data.response.myclass;

public class PutClubsClubIdClassesClassIdResponse {
  public Integer booklist_id;
  public String cover;
  public Integer master_id;
  public String class_desc;
  public String name;
  public Integer club_id;
  public Integer class_id;
  public Integer channel_id;
}

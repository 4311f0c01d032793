/*
 * Holds the same eight fields as PutClubsClubIdClassesClassIdResponse; its ids are Integers, so
 * missing ones stay null.
 */
package zalverio.com.api.data.response.myclass;

public class PostClubsClubIdClassesResponse {
  public Integer booklist_id;
  public String cover;
  public Integer master_id;
  public String class_desc;
  public String name;
  public Integer club_id;
  public Integer class_id;
  public Integer channel_id;
}

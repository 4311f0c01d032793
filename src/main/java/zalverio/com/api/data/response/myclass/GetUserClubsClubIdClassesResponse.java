/*
 * Plain list of ClassBean items, without the paging fields that AllClassesResponse inherits.
 */
package zalverio.com.api.data.response.myclass;

import java.util.List;

public class GetUserClubsClubIdClassesResponse {
  public List<ClassBean> items;
}

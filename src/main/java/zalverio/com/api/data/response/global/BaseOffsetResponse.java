/*
 * Generic holder for one batch of items plus a next Integer, which is null until set.
 */
package zalverio.com.api.data.response.global;

import java.util.List;

public class BaseOffsetResponse<T> {
  public Integer next;
  public List<T> items;
}

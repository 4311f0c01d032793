/*
 * The number starts at 0 rather than null, so a fresh instance unboxes to 0 instead of throwing.
 */
package zalverio.com.api.data.response.message;

public class GetMessagesUnreadNumberResponse {
  public Integer number = 0;
}

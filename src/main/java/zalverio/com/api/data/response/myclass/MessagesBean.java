/*
 * Holds a single content String, which is null until assigned.
 */
package zalverio.com.api.data.response.myclass;

public class MessagesBean {

  public String content;
}

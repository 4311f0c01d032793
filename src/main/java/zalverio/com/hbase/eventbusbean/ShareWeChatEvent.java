/*
 * Declares no fields or methods; only the class identifies the instance.
 */
package zalverio.com.hbase.eventbusbean;

public class ShareWeChatEvent {

    //微信分享
}

/*
 * Holds no data beyond what its type itself signals.
 */
package zalverio.com.hbase.eventbusbean;

public class WetChatCircleEvent {

    //微信朋友圈分享
}

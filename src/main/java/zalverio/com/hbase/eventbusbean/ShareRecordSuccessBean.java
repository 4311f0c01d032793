/*
 * Has no members, so an instance carries nothing beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

public class ShareRecordSuccessBean {
}

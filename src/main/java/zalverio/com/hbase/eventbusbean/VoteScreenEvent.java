/*
 * Declares no members, so it carries no data beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

public class VoteScreenEvent {
}

/*
 * Has no members; only its class distinguishes it.
 */
package zalverio.com.hbase.eventbusbean;

public class VoteScreenExitEvent {
}

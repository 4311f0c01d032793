/*
 * Empty marker event; only its type tells receivers what happened.
 */
package zalverio.com.hbase.eventbean;

public class MissionsDetailRefreshEvent {
    public MissionsDetailRefreshEvent() {
    }
}

/*
 * Carries one public isShrink flag, set by the only constructor.
 */
package zalverio.com.hbase.eventbusbean;

public class RealStartTopAnimEvent {

    public boolean isShrink;

    public RealStartTopAnimEvent(boolean isShrink) {
        this.isShrink = isShrink;
    }
}

/*
 * Has no fields and an empty constructor; it is a pure signal type.
 */
package zalverio.com.hbase.eventbusbean;

public class InitCollectionDataEvent {
    public InitCollectionDataEvent() {
    }
}

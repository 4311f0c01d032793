/*
 * Carries a success flag and an order_id; neither constructor sets order_id, so it stays null
 * until a caller assigns it.
 */
package zalverio.com.hbase.eventbusbean;

public class PayResultEvent {
    public boolean success;
    public String order_id;

    public PayResultEvent(boolean success) {
        this.success = success;
    }

    public PayResultEvent() {
    }
}

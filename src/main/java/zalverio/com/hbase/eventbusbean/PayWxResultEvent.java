/*
 * Carries a success flag and a public order_id, which neither constructor sets.
 */
package zalverio.com.hbase.eventbusbean;

public class PayWxResultEvent {

    /**
     * Has no access modifier, so only classes in this package can read or change success.
     */
    boolean success;
    public String order_id;

    public PayWxResultEvent(boolean success) {
        this.success = success;
    }

    public PayWxResultEvent() {
    }
}

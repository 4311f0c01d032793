/*
 * Has no fields; receiving the event is the whole signal.
 */
package zalverio.com.hbase.eventbusbean;

public class OrderListEvent {//用于在订单列表当中，删除订单了以后，通知activity重新加载订单列表

    public OrderListEvent() {
    }
}

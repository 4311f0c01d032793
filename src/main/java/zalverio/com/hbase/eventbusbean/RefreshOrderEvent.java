package zalverio.com.hbase.eventbusbean;

/**
 * 刷新订单
 */

public class RefreshOrderEvent {
}

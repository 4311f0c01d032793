package zalverio.com.hbase.eventbusbean;

/**
 * 刷新宝宝信息
 */

public class RefreshBabyEvent {
}

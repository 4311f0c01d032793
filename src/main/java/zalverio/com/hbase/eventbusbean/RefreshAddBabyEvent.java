package zalverio.com.hbase.eventbusbean;

/**
 * 添加宝宝信息
 */

public class RefreshAddBabyEvent {
}

package zalverio.com.hbase.eventbusbean;

/**
 * 刷新当前宝宝数据
 */

public class RefreshCurrentBabyEvent {
}

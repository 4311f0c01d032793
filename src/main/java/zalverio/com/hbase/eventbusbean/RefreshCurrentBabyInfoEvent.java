package zalverio.com.hbase.eventbusbean;

/**
 * 修改宝宝信息
 */

public class RefreshCurrentBabyInfoEvent {
}

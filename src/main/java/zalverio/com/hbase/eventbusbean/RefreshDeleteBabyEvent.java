package zalverio.com.hbase.eventbusbean;

/**
 * 删除宝宝后刷新宝宝信息
 */

public class RefreshDeleteBabyEvent {
}

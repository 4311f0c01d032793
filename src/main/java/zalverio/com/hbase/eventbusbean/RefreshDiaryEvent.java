package zalverio.com.hbase.eventbusbean;

/**
 * 刷新日记列表
 */

public class RefreshDiaryEvent {
}

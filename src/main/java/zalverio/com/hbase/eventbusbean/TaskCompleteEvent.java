package zalverio.com.hbase.eventbusbean;

/**
 * description：任务完成
 */

public class TaskCompleteEvent {
}

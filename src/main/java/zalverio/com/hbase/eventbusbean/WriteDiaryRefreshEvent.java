package zalverio.com.hbase.eventbusbean;

/**
 * An empty marker; the event type is the only information.
 */
public class WriteDiaryRefreshEvent {
    //写日记成功 刷新
}

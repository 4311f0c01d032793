package zalverio.com.hbase.eventbusbean;

/**
 * 发日记
 */
public class PublishDiaryEvent {
}

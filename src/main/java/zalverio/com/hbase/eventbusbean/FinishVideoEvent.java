/*
 * Stateless event with only an empty constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 *完成视频播放
 */
public class FinishVideoEvent {

    public FinishVideoEvent() {
    }
}

/*
 * Stateless event type with only an empty constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 波波订阅页面UI按钮界面的更新
 */
public class BookShelfViewScrollEvent {
    public BookShelfViewScrollEvent() {
    }
}

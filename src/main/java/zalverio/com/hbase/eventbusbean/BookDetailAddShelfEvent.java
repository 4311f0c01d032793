/*
 * Has no data fields; delivery of the event itself is the signal.
 */
package zalverio.com.hbase.eventbusbean;

public class BookDetailAddShelfEvent {//从详情页添加书籍到书架去
    public BookDetailAddShelfEvent() {
    }
}

/*
 * Empty event; receivers learn nothing beyond its type.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 「我的书架」刷新
 */
public class BookshelfRefreshEvent {
	public BookshelfRefreshEvent() {
	}
}

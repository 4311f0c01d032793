/*
 * Wraps one query string q that is passed in at construction.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 书架页-搜索内容
 */
public class BookshelfSerchBean {

	public String q;

	public BookshelfSerchBean(String q) {
		this.q = q;
	}
}

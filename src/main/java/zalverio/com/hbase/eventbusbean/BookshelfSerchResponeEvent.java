/*
 * Has no fields, so it carries no search results itself.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 书架页-搜索内容
 */
public class BookshelfSerchResponeEvent {

	public BookshelfSerchResponeEvent(){

	}

}

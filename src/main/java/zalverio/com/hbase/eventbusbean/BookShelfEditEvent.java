/*
 * Carries a single editability flag, which is false when built without arguments.
 */
package zalverio.com.hbase.eventbusbean;

public class BookShelfEditEvent {

	public boolean isCanEdit;

	public BookShelfEditEvent(){
	}

	public BookShelfEditEvent(boolean isCanEdit){
		this.isCanEdit = isCanEdit;
	}


}

/*
 * Holds one edit flag; the no-arg constructor leaves it false.
 */
package zalverio.com.hbase.eventbusbean;

public class GrowingEditEvent {

	public boolean isCanEdit;

	public GrowingEditEvent(){
	}

	public GrowingEditEvent(boolean isCanEdit){
		this.isCanEdit = isCanEdit;
	}
}

/*
 * Holds one edit flag; the no-arg constructor leaves it false.
 */
package zalverio.com.hbase.eventbusbean;

public class ArchivesEditEvent  {


	public boolean isCanEdit;

	public ArchivesEditEvent(){
	}

	public ArchivesEditEvent(boolean isCanEdit){
		this.isCanEdit = isCanEdit;
	}
}

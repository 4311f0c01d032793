/*
 * Pairs a page index with a selection flag; built without arguments, the index is null and the
 * flag false.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 删除分页Fragment的单项选择
 */
public class CollectionSelectEvent {

    public boolean isDelete;
    public Integer mCurrent;

    public CollectionSelectEvent(Integer current, boolean isDelete) {
        this.isDelete = isDelete;
        mCurrent = current;
    }

    public CollectionSelectEvent() {
    }

}

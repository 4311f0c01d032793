/*
 * Pairs a page index with a delete flag; the no-arg constructor leaves the index null and the flag
 * false.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 删除分页Fragment事件的关联
 */
public class CollectionDeleteEvent {

    public boolean isDelete;
    public Integer mCurrent;

    public CollectionDeleteEvent(Integer mCurrent, boolean isDelete) {
        this.isDelete = isDelete;
        this.mCurrent = mCurrent;
    }

    public CollectionDeleteEvent() {
    }
}

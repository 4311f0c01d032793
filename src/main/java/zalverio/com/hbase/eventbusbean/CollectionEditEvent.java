/*
 * Pairs a page index with an edit flag; its only constructor requires both.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 删除分页Fragment的关联
 */
public class CollectionEditEvent {

    public boolean isCanEdit;
    public Integer mCurrent;

    public CollectionEditEvent(Integer current, boolean isCanEdit) {
        this.isCanEdit = isCanEdit;
        mCurrent = current;
    }


}

/*
 * Carries a page index, a count and a select-all flag; the two-argument constructor leaves
 * mSelectAll false. Both Integer fields may be null, so unboxing them without a check can throw.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 删除分页Fragment删除count的更新
 *
 * @description 这里需要注意数据的同步，如果删除失败的话更新数字也要进行返回
 */
public class CollectionDeleteCountEvent {

    public Integer count;
    public Integer mCurrent;
    public boolean mSelectAll = false;

    public CollectionDeleteCountEvent(Integer current, Integer count) {
        this.count = count;
        mCurrent = current;
    }

    public CollectionDeleteCountEvent(Integer current, Integer count, boolean selectAll) {
        this.count = count;
        mCurrent = current;
        this.mSelectAll = selectAll;
    }
}

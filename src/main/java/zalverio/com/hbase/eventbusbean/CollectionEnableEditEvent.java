/*
 * Pairs a page index with an enable flag; the only constructor always overwrites the field's
 * default of true.
 */
package zalverio.com.hbase.eventbusbean;

public class CollectionEnableEditEvent {

    public Integer mCurrent;
    public boolean mIsEnableEdit = true;

    public CollectionEnableEditEvent(Integer current, boolean mIsEnableEdit) {
        mCurrent = current;
        this.mIsEnableEdit = mIsEnableEdit;
    }
}

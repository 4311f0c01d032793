/*
 * Pairs a position with a show flag, and the single constructor sets both.
 */
package zalverio.com.hbase.eventbusbean;

public class SortCategoryFrgEvent {

    public int mPositon;
    public boolean mIsShow; //显示或者隐藏排序

    public SortCategoryFrgEvent(int position, boolean isShow) {
        mPositon = position;
        mIsShow = isShow;
    }
}

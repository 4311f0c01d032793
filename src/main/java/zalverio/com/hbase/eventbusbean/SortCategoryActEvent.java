/*
 * Carries a tag, a type code and a sort string, all set by the single constructor.
 */
package zalverio.com.hbase.eventbusbean;

public class SortCategoryActEvent {

    public int mType;
    public int mTag;
    public String mSort;

    /**
     * Takes tag before type, the reverse of the order in which the fields are declared.
     */
    public SortCategoryActEvent(int tag, int type, String sort) {
        mTag = tag;
        mSort = sort;
        mType = type;
    }
}

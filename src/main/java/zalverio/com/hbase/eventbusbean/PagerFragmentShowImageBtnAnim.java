/*
 * Holds one public courseware_id; the no-argument constructor leaves it at 0 until a caller
 * assigns the field.
 */
package zalverio.com.hbase.eventbusbean;

public class PagerFragmentShowImageBtnAnim {

    public PagerFragmentShowImageBtnAnim(int courseware_id) {
        this.courseware_id = courseware_id;
    }

    public PagerFragmentShowImageBtnAnim() {

    }

    public int courseware_id;

}

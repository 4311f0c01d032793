/*
 * Wraps a single int type given at construction.
 */
package zalverio.com.hbase.eventbusbean;

public class CourseMoreEvent {//点击更多按钮判断进入哪一个分类的eventbus

    public int type;
    public CourseMoreEvent(int type) {
        this.type = type;
    }
}

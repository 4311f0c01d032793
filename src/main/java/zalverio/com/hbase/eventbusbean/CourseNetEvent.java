/*
 * Has no fields; posting it is the only information conveyed.
 */
package zalverio.com.hbase.eventbusbean;

public class CourseNetEvent {//管理课程添加网卡的时候的更新
    public CourseNetEvent() {//在管理界面的添加网卡成功以后调用，列表的更新
    }
}

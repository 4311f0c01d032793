/*
 * Holds no fields, so subscribers can only react to its arrival.
 */
package zalverio.com.hbase.eventbean;

public class AddAndExitClassEvent {//退出和修改班级班级的eventbus

    public AddAndExitClassEvent(){
    }
}

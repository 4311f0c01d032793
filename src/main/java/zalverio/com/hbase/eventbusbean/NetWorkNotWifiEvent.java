/*
 * Holds no data; only its type conveys meaning.
 */
package zalverio.com.hbase.eventbusbean;

public class NetWorkNotWifiEvent {//教师端由于网络未点击确定，而变成了无网状态之后应该终止所以的网络请求，并且给予信息提示
    public NetWorkNotWifiEvent(){

    }
}

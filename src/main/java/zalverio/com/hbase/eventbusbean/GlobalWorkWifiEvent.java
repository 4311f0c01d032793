/*
 * Has no fields; only the fact that it was sent matters.
 */
package zalverio.com.hbase.eventbusbean;

public class GlobalWorkWifiEvent {//wifi环境后全局网络请求继续

    public GlobalWorkWifiEvent() {
    }
}

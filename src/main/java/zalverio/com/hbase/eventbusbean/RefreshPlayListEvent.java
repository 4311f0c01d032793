/*
 * Carries an eventType string, which callers can compare with the shared
 * CreatePlayListSuccessEvent constant.
 */
package zalverio.com.hbase.eventbusbean;

public class RefreshPlayListEvent {

    /**
     * 创建播放列表成功Event
     */
    public static String CreatePlayListSuccessEvent = "CreatePlayListSuccessEvent";

    public String eventType;
}

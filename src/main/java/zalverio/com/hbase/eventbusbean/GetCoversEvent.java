/*
 * Holds a success flag, which stays false when built without arguments.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 获取关注页
 */

public class GetCoversEvent {


    public boolean isSuccess;


    public GetCoversEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public GetCoversEvent() {
    }
}

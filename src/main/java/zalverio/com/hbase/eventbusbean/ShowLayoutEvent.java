/*
 * Carries one final isShow flag, which cannot change after construction.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 显示/隐藏 通栏
 */

public class ShowLayoutEvent {

    public final boolean isShow;

    public ShowLayoutEvent(boolean isShow) {
        this.isShow = isShow;
    }


}

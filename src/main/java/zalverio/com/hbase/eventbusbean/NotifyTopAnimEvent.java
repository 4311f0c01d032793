/*
 * Carries a shrink flag from the constructor; needPlay starts false and must be set directly.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * @描述: 更新顶部动画
 */
public class NotifyTopAnimEvent {
    public boolean isShrink; //收缩展开
    public boolean needPlay;

    public NotifyTopAnimEvent(boolean isShrink) {
        this.isShrink = isShrink;
    }


}

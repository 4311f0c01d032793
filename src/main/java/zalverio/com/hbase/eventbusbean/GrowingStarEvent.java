/*
 * Carries no values; its type alone is the signal.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 成长档案创造学习活动
 */
public class GrowingStarEvent {

    public GrowingStarEvent() {
    }
}
